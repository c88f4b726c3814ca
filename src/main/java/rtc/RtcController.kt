/*
 * Keeps the device attached to the backend's v1 signalling socket and routes call traffic between
 * that socket, the offered calls and the listener. [start] opens the socket in a coroutine and
 * sends the attach message. Outgoing text queues in [SigSocket]'s outbox, and a sender coroutine
 * writes it out as frames. Incoming frames go through onMessage: "session" adds a [PeerSession] to
 * [sessions], and "p2p" goes to onP2P, which changes a session's peer or ends the call. "release"
 * also ends a call, and the listener hears state changes through [Call] values. Sends only reach
 * the network after [start] has set [webSocket]; [stop] clears it, closes every session's peer and
 * releases the screen capture.
 */
package rtc

import android.content.Context
import android.os.Build
import android.util.Log
import app.call.notify.ApiConfig
import assist.ProjectionSource
import assist.RotationMonitor
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.libdevicecomm.rtc.Call
import com.bralezo.ardp.libdevicecomm.rtc.isig.CallAction
import com.bralezo.ardp.libdevicecomm.rtc.isig.JsonDevice
import com.bralezo.ardp.libdevicecomm.rtc.isig.JsonLogin
import com.bralezo.ardp.libdevicecomm.rtc.isig.JsonMtAttach
import com.bralezo.ardp.libdevicecomm.rtc.isig.JsonP2P
import com.bralezo.ardp.libdevicecomm.rtc.isig.JsonSession
import com.bralezo.ardp.libdevicecomm.rtc.isig.SigCall
import com.bralezo.ardp.libdevicecomm.rtc.isig.SigCandidate
import com.bralezo.ardp.libdevicecomm.rtc.isig.SigMsg
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ArdpErrCode
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.client.request.header
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpSender
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource

/** An offered call on the v1 signalling: the server's session message, and its peer once answered. */
class PeerSession(val controller: RtcController, val offer: JsonSession, val peer: String) {
    var initialized = false
    /**
     * Stays null until the call is answered; "sdp" and "candidate" messages for the call do
     * nothing while it is null.
     */
    var peerConnection: PeerConnection? = null
    var rtpSender: RtpSender? = null
}

/** The v1 signalling socket; what is sent goes out in order. */
class SigSocket internal constructor() {
    /**
     * Unlimited capacity, so trySend never suspends or drops for lack of room. Text sent before
     * the socket opens waits here and goes out in order once the sender starts.
     */
    internal val outbox = Channel<String>(Channel.UNLIMITED)
    fun send(text: String): Boolean = outbox.trySend(text).isSuccess
}

/**
 * The assistance service's RTC engine on the older (v1, isig) signalling: it attaches the device on
 * the backend's /isig/ws socket, keeps the offered calls as [sessions], and shares the screen
 * ([ProjectionSource]) with the calls that the owner answers.
 */
class RtcController(
    private val context: Context,
    private val projectionSource: ProjectionSource,
    private val rotationMonitor: RotationMonitor,
) {
    /**
     * A SupervisorJob, so one failed socket coroutine does not cancel the scope, and [start] can
     * launch again later.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()
    private var job: Job? = null

    /**
     * Keyed by the server's call sid. A second "session" message with the same sid replaces the
     * entry.
     */
    val sessions = ConcurrentHashMap<Int, PeerSession>()
    var callback: RtcEventListener? = null
        private set
    var webSocket: SigSocket? = null
        private set
    var videoSource: VideoSource? = null
        private set
    private var capturer: VideoCapturer? = null

    /**
     * The lazy initializer runs PeerConnectionFactory.initialize once, on first access, before the
     * factory is built.
     */
    val peerConnectionFactory: PeerConnectionFactory? by lazy {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions())
        PeerConnectionFactory.builder().createPeerConnectionFactory()
    }

    /** Opens the socket with the user [token] and attaches; [listener] hears what follows. */
    fun start(token: String, listener: RtcEventListener) {
        // The listener and socket are set before the launch, so sends made right after [start] are
        // queued rather than lost.
        callback = listener
        val socket = SigSocket()
        webSocket = socket
        job = scope.launch {
            val client = HttpClient(CIO) {
                // A requestTimeout of 0 disables the engine's request timeout, so the long-lived
                // socket is not cut off by it.
                engine { requestTimeout = 0 }
                install(WebSockets)
            }
            // Separates a failure to connect (onEstablishingFailure) from a drop after connecting
            // (onWebSocketClosed).
            var opened = false
            try {
                val url = ApiConfig.baseUrl().replaceFirst(Regex("^http"), "ws") + "/isig/ws"
                client.webSocket(url, { header("Cookie", "utoken=$token") }) {
                    opened = true
                    // This coroutine drains the outbox into text frames for as long as the socket
                    // session lasts.
                    val sender = launch { for (text in socket.outbox) send(Frame.Text(text)) }
                    val metrics = context.resources.displayMetrics
                    // The attach message goes first and carries the app identity and the screen
                    // size in pixels.
                    socket.send(gson.toJson(JsonMtAttach(
                        JsonLogin(context.packageName, AgentApp.versionCode, AgentApp.appVersion),
                        JsonDevice(0, 0, 1, metrics.widthPixels, metrics.heightPixels, Build.MODEL ?: "android"),
                    )))
                    // This loop ends when the server closes the socket; the sender is then
                    // cancelled.
                    for (frame in incoming) {
                        if (frame is Frame.Text) onMessage(frame.readText())
                    }
                    sender.cancel()
                    Log.d(TAG, "socket closed: ${closeReason.await()}")
                }
                listener.onWebSocketClosed("closed")
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that [stop] is not reported to the listener as a
                // failure. The finally block still closes the client.
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "socket failed: $e")
                if (opened) listener.onWebSocketClosed(e.toString()) else listener.onEstablishingFailure(EstablishFailure(e))
            } finally {
                client.close()
            }
        }
    }

    /** Closes the socket and the calls' peers, and stops sharing the screen. */
    fun stop() {
        job?.cancel()
        job = null
        webSocket = null
        // The keys are copied first because endSession removes entries. notify = false, so
        // stopping sends no HANGUP to the listener.
        for (sid in sessions.keys.toList()) endSession(sid, notify = false)
        capturer?.stopCapture()
        capturer?.dispose()
        capturer = null
        videoSource?.dispose()
        videoSource = null
    }

    /** Sends a call action (accept, reject, hangup, busy) for call [sid]. */
    fun sendCallAction(sid: Int, action: String) {
        sendP2P(sid, SigMsg("call", gson.toJsonTree(SigCall(action))))
    }

    internal fun sendP2P(sid: Int, msg: SigMsg) {
        // The inner message is serialized to a string and embedded as text. onMessage unpacks
        // "p2p" the same way. Nothing is sent while [webSocket] is null.
        webSocket?.send(gson.toJson(JsonP2P(sid, gson.toJson(msg))))
    }

    /** Starts capturing the screen into [videoSource]; false when that can't be done. */
    fun initVideoSource(): Boolean = try {
        // Throws when the factory is null; the catch then returns false.
        val factory = peerConnectionFactory!!
        val capturer = projectionSource.createCapturer()
        val source = factory.createVideoSource(capturer.isScreencast)
        // Frames reach the video source through its capturerObserver, on the "CaptureThread"
        // texture helper.
        capturer.initialize(SurfaceTextureHelper.create("CaptureThread", EglBase.create().eglBaseContext), context, source.capturerObserver)
        val metrics = context.resources.displayMetrics
        capturer.startCapture(metrics.widthPixels, metrics.heightPixels, 30)
        // A rotation swaps the display's width and height, so the capture format is reset to the
        // new metrics at the same 30 fps.
        rotationMonitor.onRotationChanged = {
            val m = context.resources.displayMetrics
            capturer.changeCaptureFormat(m.widthPixels, m.heightPixels, 30)
        }
        // The capturer and source are stored only after capture has started, so [stop] releases
        // only a working capture.
        this.capturer = capturer
        videoSource = source
        true
    } catch (e: Exception) {
        Log.e(TAG, "initVideoSource failed", e)
        false
    }

    private fun onMessage(text: String) {
        val message = JsonParser.parseString(text).asJsonObject
        // A message without a sid gets -1, which matches no session.
        val sid = message.get("sid")?.asInt ?: -1
        when (message.get("type")?.asString) {
            "attach" -> if ((message.get("ec")?.asInt ?: 0) == 0) callback?.onAttached()
            "error" -> if (message.get("ec")?.asInt == ArdpErrCode.ECUserTokenInvalid.code) callback?.onNeedLogin()
                else Log.w(TAG, "server error: $text")
            "session" -> {
                val offer = gson.fromJson(message, JsonSession::class.java)
                // The caller's model becomes the peer name shown in [Call] events; it is empty
                // when absent.
                val peer = message.getAsJsonObject("caller")?.get("model")?.asString ?: ""
                sessions[offer.sid] = PeerSession(this, offer, peer)
            }
            "p2p" -> onP2P(sid, JsonParser.parseString(message.get("text").asString).asJsonObject)
            "release" -> endSession(sid, notify = true)
            else -> Log.w(TAG, "unknown message: $text")
        }
    }

    private fun onP2P(sid: Int, msg: JsonObject) {
        // p2p traffic for a sid not in [sessions] is logged and dropped.
        val session = sessions[sid] ?: run { Log.w(TAG, "p2p for unknown call $sid"); return }
        val data = msg.get("data")
        when (msg.get("type")?.asString) {
            "call" -> when (data.asJsonObject.get("action")?.asString) {
                // RING is forwarded to the listener. Hangup and reject end the session; any other
                // action is ignored.
                CallAction.RING.command -> callback?.onCallStateChange(Call(sid, Call.Status.RING, session.peer, Call.Cause.NA))
                CallAction.HANGUP.command, "reject" -> endSession(sid, notify = true)
            }
            "sdp" -> {
                val sdp = data.asJsonObject
                // The type comes from its canonical form, such as "offer" or "answer", as
                // [sendSdp] writes it.
                val type = SessionDescription.Type.fromCanonicalForm(sdp.get("type").asString)
                session.peerConnection?.setRemoteDescription(LoggingSdpObserver("remote sdp"), SessionDescription(type, sdp.get("sdp").asString))
            }
            "candidate" -> session.peerConnection?.addIceCandidate(gson.fromJson(data, SigCandidate::class.java).toIceCandidate())
        }
    }

    private fun endSession(sid: Int, notify: Boolean) {
        // The entry is removed first, so a repeated release or hangup for the same sid finds
        // nothing and sends no second HANGUP.
        val session = sessions.remove(sid)
        session?.peerConnection?.close()
        if (notify && session != null) callback?.onCallStateChange(Call(sid, Call.Status.HANGUP, session.peer, Call.Cause.NA))
    }

    /**
     * Called by the peer observer when the connection reaches CONNECTED; reports the call ACTIVE.
     */
    internal fun onConnected(session: PeerSession) {
        callback?.onCallStateChange(Call(session.offer.sid, Call.Status.ACTIVE, session.peer, Call.Cause.NA))
    }

    internal fun sendCandidate(sid: Int, candidate: IceCandidate) {
        sendP2P(sid, SigMsg("candidate", gson.toJsonTree(SigCandidate(candidate.sdpMLineIndex, candidate.sdpMid, candidate.sdp))))
    }

    internal fun sendSdp(sid: Int, sdp: SessionDescription) {
        // Encoded as a {"type", "sdp"} object, the same shape that onP2P reads on the other side.
        sendP2P(sid, SigMsg("sdp", gson.toJsonTree(mapOf("type" to sdp.type.canonicalForm(), "sdp" to sdp.description))))
    }

    companion object {
        private const val TAG = "RtcController"
    }
}
