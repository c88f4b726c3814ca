/*
 * Saved state for a suspended SessionManager.monitorUnlockAndSetupAudioForSessions call. On resume
 * it saves the result, sets the sign bit of isContinuation and calls that static method again with
 * the manager held in reason.
 */
package app.session;

import coroutines.Continuation;

public final class SessionContinuation extends Continuation {
    public Object error;
    public Object errorCode;
    public int isContinuation;
    public SessionManager manager;
    public final SessionManager reason;

    public SessionContinuation(SessionManager sessionManager, Continuation continuation) {
        super(continuation);
        this.reason = sessionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.error = obj;
        this.isContinuation |= Integer.MIN_VALUE;
        return SessionManager.monitorUnlockAndSetupAudioForSessions(this.reason, this);
    }
}
