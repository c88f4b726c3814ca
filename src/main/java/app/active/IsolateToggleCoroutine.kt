/*
 * In addon or isolate mode only, enables the notification, stores the result in the shared event
 * holder and logs it.
 */
package app.active

import agentstatus.AppLog
import app.agent.actions.DaemonClient2

private suspend fun DaemonClient2.isolateToggleCoroutine(scope: ActiveRunningState) {
    if (mode == "addon" || mode == "isolate") {
        ActiveState.eventHolder.value = toggleNotification(true)
        AppLog.logVerbose("Active:Running", "toggleNotification: ${ActiveState.eventHolder.value}")
    }
}
