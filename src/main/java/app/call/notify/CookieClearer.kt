/*
 * Deletes the whole stored cookies preference from the app's preference store.
 */
package app.call.notify

import agentstatus.removePreference
import androidx.datastore.preferences.core.stringPreferencesKey
import app.agent.actions.DaemonManager

suspend fun clearCookies() =
    removePreference(DaemonManager.getContext(), stringPreferencesKey("cookies"))
