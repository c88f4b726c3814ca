/*
 * Consumer that adds each IceCandidate it receives to the owning session's PeerConnection.
 */
package app.session;

import intrinsics.Checks;
import java.util.function.Consumer;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

public final class IceCandidateConsumer implements Consumer {
    public final RtcSession this$0;

    public IceCandidateConsumer(RtcSession rtcSession) {
        this.this$0 = rtcSession;
    }

    @Override
    public final void accept(Object obj) {
        IceCandidate it = (IceCandidate) obj;
        RtcSession this$0 = this.this$0;
        Checks.checkNotNullParameter(this$0, "this$0");
        PeerConnection peerConnection = this$0._pc;
        // _pc must be assigned before any candidate arrives; while it is still null the call ends
        // with the uninitialized-property error for _pc and the candidate is not added.
        if (peerConnection != null) {
            peerConnection.addIceCandidate(it);
        } else {
            Checks.throwUninitialized("_pc");
            throw null;
        }
    }
}
