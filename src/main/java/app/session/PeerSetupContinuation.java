/*
 * Saved state for a suspended RtcSession.wsWatcher call, keeping a session, an object and an
 * SdpInfo between suspensions. On resume it stores the result and re-enters wsWatcher with the
 * owning session.
 */
package app.session;

import coroutines.Continuation;
import sdp.SdpInfo;

public final class PeerSetupContinuation extends Continuation {
    public Object error;
    public int isContinuation;
    public RtcSession sailforceSrId;
    public Object wsSecure;
    public SdpInfo sdpInfo;
    public final RtcSession this$0;

    public PeerSetupContinuation(RtcSession this$0, Continuation continuation) {
        super(continuation);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.error = obj;
        this.isContinuation |= Integer.MIN_VALUE;
        return RtcSession.wsWatcher(this.this$0, this);
    }
}
