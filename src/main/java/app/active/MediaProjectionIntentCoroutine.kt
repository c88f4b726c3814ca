/*
 * Returns the possibly null media projection intent from the client's suspending fetch, logging
 * the binder's hash code before it and the result after.
 */
package app.active

import agentstatus.AppLog
import android.content.Intent
import app.agent.actions.DaemonClient2

private suspend fun DaemonClient2.mediaProjectionIntentCoroutine(): Intent? {
    AppLog.logVerbose("Active:Starting", "before fetchMediaProjectionData ${binder.hashCode()}")
    val intent = fetchMediaProjectionData()
    AppLog.logVerbose("Active:Starting", "after fetchMediaProjectionData $intent")
    return intent
}
