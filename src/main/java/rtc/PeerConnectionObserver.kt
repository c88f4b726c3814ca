package rtc

import android.util.Log
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/** An SdpObserver that only logs a failure. */
open class LoggingSdpObserver(private val what: String) : SdpObserver {
    override fun onCreateSuccess(sdp: SessionDescription) {}
    override fun onSetSuccess() {}
    override fun onCreateFailure(error: String?) { Log.e("PeerConnectionObserver", "$what: $error") }
    override fun onSetFailure(error: String?) { Log.e("PeerConnectionObserver", "$what: $error") }
}

/**
 * The answered call's peer: it offers the shared screen when a track is added, sends its
 * candidates to the caller [remoteSid], and reports the call active once connected.
 */
class PeerConnectionObserver(
    private val session: PeerSession,
    private val remoteSid: Int,
    private val controller: RtcController,
) : PeerConnection.Observer {
    override fun onIceCandidate(candidate: IceCandidate) {
        controller.sendCandidate(remoteSid, candidate)
    }

    override fun onRenegotiationNeeded() {
        val pc = session.peerConnection ?: return
        pc.createOffer(object : LoggingSdpObserver("offer") {
            override fun onCreateSuccess(sdp: SessionDescription) {
                pc.setLocalDescription(object : LoggingSdpObserver("local offer") {
                    override fun onSetSuccess() { controller.sendSdp(remoteSid, sdp) }
                }, sdp)
            }
        }, MediaConstraints())
    }

    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
        if (newState == PeerConnection.PeerConnectionState.CONNECTED) controller.onConnected(session)
    }
}
