/*
 * Saves the given text under the cookies preference key in the app's preference store.
 */
package app.call.notify

import agentstatus.writeValue
import androidx.datastore.preferences.core.stringPreferencesKey
import app.agent.actions.DaemonManager

suspend fun writeCookie(cookieValue: String) =
    writeValue(DaemonManager.getContext(), stringPreferencesKey("cookies"), cookieValue)
