/*
 * Closes the service client, then queues stopCaptureTask on the controller's dispatcher with no
 * reply target, so capture teardown runs there, not inline.
 */
package app.session

import agentstatus.AppLog

internal suspend fun cleanupTask(
    client: ServiceClient,
    controller: RtcController,
    key: String,
) {
    AppLog.logVerbose("RtcController", "notifyCleanup from Session")
    client.close()

    controller.taskDispatcher.send(
        null,
        { stopCaptureTask(controller, key) }
    )
    AppLog.logVerbose("RtcController", "notifyCleanup after actor.send")
}
