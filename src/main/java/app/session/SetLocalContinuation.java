/*
 * Saved state for a suspended SessionManager.setLocalAudioEnabled call. On resume it stores the
 * result, sets the sign bit of isContinuation and calls setLocalAudioEnabled with false in place
 * of the flag.
 */
package app.session;

import coroutines.Continuation;

public final class SetLocalContinuation extends Continuation {
    public Object error;
    public boolean ardpSessionId;
    public int isContinuation;
    public SessionManager manager;
    public final SessionManager message;

    public SetLocalContinuation(SessionManager sessionManager, Continuation continuation) {
        super(continuation);
        this.message = sessionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.error = obj;
        this.isContinuation |= Integer.MIN_VALUE;
        return this.message.setLocalAudioEnabled(false, this);
    }
}
