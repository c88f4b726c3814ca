/*
 * Saved state for a suspended SessionManager.addRemoteAudioSourceToSessions call. It keeps an
 * iterator, a SessionManager and a RemoteAudioSource alongside the resumed result.
 */
package app.session;

import app.audio.RemoteAudioSource;
import coroutines.Continuation;
import java.util.Iterator;

public final class IceCandidateIterationContinuation extends Continuation {
    public Object error;
    public Iterator iterator;
    public int isContinuation;
    public SessionManager message;
    public RemoteAudioSource transceiver;
    public final SessionManager this$0;

    public IceCandidateIterationContinuation(SessionManager sessionManager, Continuation continuation) {
        super(continuation);
        this.this$0 = sessionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.error = obj;
        // Resuming re-enters the static method with the owning manager and this continuation.
        this.isContinuation |= Integer.MIN_VALUE;
        return SessionManager.addRemoteAudioSourceToSessions(this.this$0, this);
    }
}
