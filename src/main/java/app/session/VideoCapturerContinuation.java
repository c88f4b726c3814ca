/*
 * Saved state for a suspended SessionManager.changeCaptureFormat call, holding a VideoCapturer
 * between suspensions. On resume it saves the result, sets the sign bit of isContinuation and
 * re-enters changeCaptureFormat with this continuation.
 */
package app.session;

import coroutines.Continuation;
import org.webrtc.VideoCapturer;

public final class VideoCapturerContinuation extends Continuation {
    public Object error;
    public VideoCapturer sessionDescription;
    public int isContinuation;
    public final SessionManager message;

    public VideoCapturerContinuation(SessionManager sessionManager, Continuation continuation) {
        super(continuation);
        this.message = sessionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.error = obj;
        this.isContinuation |= Integer.MIN_VALUE;
        return this.message.changeCaptureFormat(this);
    }
}
