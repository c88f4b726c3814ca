/*
 * Saved state for a suspended SessionManager.ring call. Its many fields hold intermediate values,
 * including a ServerDwMsg reason, between suspensions. invokeSuspend stores the resumed result in
 * error and sets the sign bit of isContinuation. It then calls ring on the manager with three
 * nulls and this continuation.
 */
package app.session;

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ServerDwMsg;
import coroutines.Continuation;
import java.io.Serializable;

public final class ServerMessageContinuation extends Continuation {
    public Object error;
    public Object id;
    public Serializable key;
    public int isContinuation;
    public Object message;
    public final SessionManager msg;
    public Object num;
    public ServerDwMsg reason;
    public Object result;
    public Object wsSecure;
    public Object state;
    public Object payload;
    public Object entry;

    public ServerMessageContinuation(SessionManager sessionManager, Continuation continuation) {
        super(continuation);
        this.msg = sessionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.error = obj;
        this.isContinuation |= Integer.MIN_VALUE;
        return this.msg.ring(null, null, null, this);
    }
}
