/*
 * Queues an UpdateSessionValue task for the command and peer id on the controller's dispatcher,
 * with no reply.
 */
package app.session

internal suspend fun sendCommandTask(
    controller: RtcController,
    command: String,
    peerId: String,
) {
    controller.taskDispatcher.send(
        replyTo = null,
        task = app.session.UpdateSessionValue(command, peerId)
    )
}
