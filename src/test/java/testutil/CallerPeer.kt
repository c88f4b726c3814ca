/*
 * Plays the caller's side of a WebRTC session, with StandInCaller as the signaling path. answer()
 * is called after the device sends its offer: it applies the offer, creates and sets an answer,
 * sends it, then exchanges one candidate each way. The observer fills the shared state from WebRTC
 * callbacks: connected, the device's data channel and its messages.
 */
package testutil

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import stubs.backend.StandInCaller

/** The caller's WebRTC side: answers the device's offer and trades candidates through the server. */
class CallerPeer(private val caller: StandInCaller) {
    val connected = CompletableDeferred<Unit>()
    val channel = CompletableDeferred<DataChannel>()
    /**
     * Filled on WebRTC's callback thread and read by answer(), so every access locks the list.
     */
    private val candidates = mutableListOf<IceCandidate>()

    /** The device's data-channel messages, as text, from the channel's start. */
    val received = java.util.concurrent.CopyOnWriteArrayList<String>()

    val pc: PeerConnection = PeerConnectionFactory.builder().createPeerConnectionFactory().createPeerConnection(
        PeerConnection.RTCConfiguration(emptyList()),
        object : PeerConnection.Observer {
            override fun onIceCandidate(candidate: IceCandidate) {
                synchronized(candidates) { candidates += candidate }
            }
            override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
                if (newState == PeerConnection.PeerConnectionState.CONNECTED) connected.complete(Unit)
            }
            override fun onDataChannel(dataChannel: DataChannel) {
                dataChannel.registerObserver(object : DataChannel.Observer {
                    override fun onMessage(buffer: DataChannel.Buffer) {
                        // Every message is decoded from its bytes as UTF-8 text.
                        received += Charsets.UTF_8.decode(buffer.data).toString()
                    }
                })
                // The observer is registered before the channel is handed out, so messages from
                // the channel's start are kept.
                channel.complete(dataChannel)
            }
        })!!

    /** Answers the offer the device sent, then trades one candidate each way. */
    suspend fun answer() {
        val offer = caller.awaitOffer()
        await { pc.setRemoteDescription(it, SessionDescription(SessionDescription.Type.OFFER, offer)) }
        val answer = CompletableDeferred<SessionDescription>()
        pc.createAnswer(object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription) { answer.complete(sdp) }
            override fun onCreateFailure(error: String?) { answer.completeExceptionally(IllegalStateException(error)) }
        }, MediaConstraints())
        val sdp = answer.await()
        await { pc.setLocalDescription(it, sdp) }
        caller.sendAnswer(sdp.description)
        val device = caller.awaitCandidate()
        pc.addIceCandidate(IceCandidate(device.sdpMid, device.sdpMLineIndex, device.candidate))
        // Local candidates appear only after setLocalDescription starts gathering, so this polls
        // for the first one for up to 10 seconds.
        val mine = waitFor { synchronized(candidates) { candidates.firstOrNull() } }
        caller.sendCandidate(mine.sdp, mine.sdpMLineIndex, mine.sdpMid)
    }

    /**
     * Turns a callback-based set call into a suspension that resumes on success and throws
     * IllegalStateException with the failure text.
     */
    private suspend fun await(set: (SdpObserver) -> Unit) {
        val done = CompletableDeferred<Unit>()
        set(object : SdpObserver {
            override fun onSetSuccess() { done.complete(Unit) }
            override fun onSetFailure(error: String?) { done.completeExceptionally(IllegalStateException(error)) }
        })
        done.await()
    }

    /**
     * Polls get every 10 ms, blocking the calling thread, and throws IllegalStateException ("timed
     * out") after 10 seconds without a non-null value.
     */
    private fun <T : Any> waitFor(get: () -> T?): T = runBlocking {
        val deadline = System.currentTimeMillis() + 10_000
        var value = get()
        while (value == null) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
            value = get()
        }
        value
    }
}
