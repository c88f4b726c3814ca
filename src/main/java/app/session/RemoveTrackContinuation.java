/*
 * Saved state for a suspended RtcSession.handleDeliveryMsg call. invokeSuspend stores the resumed
 * result and sets the sign bit of isContinuation. It then calls handleDeliveryMsg with null and
 * this continuation.
 */
package app.session;

import coroutines.Continuation;

public final class RemoveTrackContinuation extends Continuation {
    public Object error;
    public int isContinuation;
    public final RtcSession this$0;

    public RemoveTrackContinuation(RtcSession rtcSession, Continuation completion) {
        super(completion);
        this.this$0 = rtcSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.error = obj;
        this.isContinuation |= Integer.MIN_VALUE;
        return this.this$0.handleDeliveryMsg(null, this);
    }
}
