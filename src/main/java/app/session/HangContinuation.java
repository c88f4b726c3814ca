package app.session;

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangNote;
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport;
import coroutines.Continuation;

/**
 * Holds the state of a suspended CallSession.hangup; resuming stores the result and calls hangup
 * again with this continuation.
 */
public final class HangContinuation extends Continuation {
    public Object error;
    public int isContinuation;
    public CallSession wsSecure;
    public HangNote note;
    public HangReport msg;
    public final CallSession this$0;

    public HangContinuation(CallSession callSession, Continuation completion) {
        super(completion);
        this.this$0 = callSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The value delivered on resume, kept for hangUp to read.
        this.error = obj;
        // sign bit marks a resumed continuation
        this.isContinuation |= Integer.MIN_VALUE;
        return this.this$0.hangup(null, null, this);
    }
}
