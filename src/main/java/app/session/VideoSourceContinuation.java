/*
 * Saved state for a suspended RtcSession.addVideoTrack call, holding a VideoSource and another
 * object between suspensions. On resume it records the result, sets the sign bit of isContinuation
 * and re-enters addVideoTrack with null.
 */
package app.session;

import coroutines.Continuation;
import org.webrtc.VideoSource;

public final class VideoSourceContinuation extends Continuation {
    public Object error;
    public int isContinuation;
    public VideoSource sessionDescription;
    public final RtcSession this$0;
    public Object wsSecure;

    public VideoSourceContinuation(RtcSession rtcSession, Continuation continuation) {
        super(continuation);
        this.this$0 = rtcSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.error = obj;
        this.isContinuation |= Integer.MIN_VALUE;
        return RtcSession.addVideoTrack(this.this$0, null, this);
    }
}
