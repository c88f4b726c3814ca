/*
 * Saved state for a suspended RtcSession.addAudioTrack call. On resume, invokeSuspend stores the
 * result in error and sets the sign bit of isContinuation. It then re-enters addAudioTrack with
 * null, false and this continuation.
 */
package app.session;

import coroutines.Continuation;
import org.webrtc.AudioSource;

public final class AudioSourceContinuation extends Continuation {
    public boolean ardpSessionId;
    public Object error;
    public RtcSession sessionDescription;
    public AudioSource audioSource;
    public int isContinuation;
    public final RtcSession this$0;

    public AudioSourceContinuation(RtcSession rtcSession, Continuation continuation) {
        super(continuation);
        this.this$0 = rtcSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.error = obj;
        this.isContinuation |= Integer.MIN_VALUE;
        return this.this$0.addAudioTrack(null, false, this);
    }
}
