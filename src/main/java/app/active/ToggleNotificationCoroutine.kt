/*
 * In addon or isolate mode only, enables the notification, stores the result in the shared event
 * holder and logs it; other modes do nothing.
 */
package app.active

import agentstatus.AppLog
import app.agent.actions.DaemonClient2

private suspend fun DaemonClient2.toggleNotificationCoroutine(scope: ActiveRunningState) {
    when (mode) {
        "addon", "isolate" -> toggleNotification(true).also {
            ActiveState.eventHolder.value = it
            AppLog.logVerbose("Active:Running", "toggleNotification: ${ActiveState.eventHolder.value}")
        }
    }
}
