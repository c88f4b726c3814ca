package app.session

import agentstatus.AppLog
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection

/**
 * The session's PeerConnection observer: sends each local candidate to the server, checks the
 * candidate pair once connected, and closes the session when the connection fails or closes.
 */
class SessionPeerObserver(private val session: RtcSession, private val userId: String) : PeerConnection.Observer {

    override fun onIceCandidate(candidate: IceCandidate) {
        session.sessionActor.trySend { sendIceCandidateTask(session, candidate) }
    }

    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
        AppLog.logTrace("Session", "[$userId] connection: $newState")
        when (newState) {
            PeerConnection.PeerConnectionState.CONNECTED ->
                session.sessionActor.trySend { candidatePairCheckTask(session) }
            PeerConnection.PeerConnectionState.FAILED, PeerConnection.PeerConnectionState.CLOSED ->
                session.sessionActor.trySend { connectionProbeTask(session) }
            else -> {}
        }
    }

    override fun onDataChannel(channel: DataChannel) {}
}
