/*
 * Removes the session under the key. When no sessions remain, it tears down the shared capture
 * state: both jobs are cancelled, capturer and video source are disposed and cleared, and
 * resolution and audio reset.
 */
package app.session

import org.slf4j.LoggerFactory

internal suspend fun stopCaptureTask(
    controller: RtcController,
    key: String,
) {
    controller.sessions.remove(key)
    // Resources are shared, so teardown waits for the last session to go.
    if (controller.sessions.isEmpty()) {
                LoggerFactory.getLogger("RtcController").debug( "stopCaptureLocked" )
                controller.setupJob?.cancel()
                controller.setupJob = null
                // The capturer stops before its video source is freed, so no frame reaches a
                // disposed source.
                controller.capturerState.value?.stopCapture()
                controller.capturerState.value?.dispose()
                controller.videoSourceState.value?.dispose()
                controller.videoSourceState.value = null
                controller.capturerState.value = null
                controller.maxResolution = 720
                controller.audioEnabledState.value = false

                controller.sessionJob?.cancel()
                controller.sessionJob = null

                // Disposed once, then cleared, so a later teardown skips it.
                controller.remoteAudioSource?.let {
                    it.dispose()
                    controller.remoteAudioSource = null
                }
            }
}
