/*
 * Failure reasons for starting video capture: creating the surface texture helper, the video
 * source or the screen capturer, initializing the capturer, and starting it.
 */
package app.session;

public enum PeerErrorCode {
    CreateSurfaceTextureHelperFailed,
    CreateVideoSourceFailed,
    CreateScreenCapturerFailedMpdNotInDaemon,
    CreateScreenCapturerFailedDaemonNotAvailable,
    InitializeCapturerFailed,
    StartCapturerSecurityExceptionMpd,
    StartCapturerObsoleteMpd,
    StartCapturerSecurityExceptionAdb;

    PeerErrorCode() {
    }
}
