/*
 * Saved state for a suspended RtcSession.closeWebSocket call. invokeSuspend stores the resumed
 * result in error and sets the sign bit of isContinuation. It then calls closeWebSocket again with
 * the session kept in message.
 */
package app.session;

import coroutines.Continuation;

public final class CaptureContinuation extends Continuation {
    public Object error;
    public int isContinuation;
    public RtcSession session;
    public final RtcSession message;

    public CaptureContinuation(RtcSession rtcSession, Continuation continuation) {
        super(continuation);
        this.message = rtcSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.error = obj;
        this.isContinuation |= Integer.MIN_VALUE;
        return RtcSession.closeWebSocket(this.message, this);
    }
}
