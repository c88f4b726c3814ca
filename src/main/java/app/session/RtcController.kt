package app.session

import agent.netwait.startRtcSession
import agentstatus.AppLog
import android.content.Context
import assist.ProjectionSource
import app.audio.AudioAgent
import app.agent.actions.DeviceMonitorBase
import app.call.notify.cancelRinging
import app.socket.DeviceMessageChannel
import com.bralezo.ardp.agent.def.v2.BitrateConf
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.CallAnswer
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeviceUpMsg
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ServerDwMsg
import com.google.gson.Gson
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.webrtc.AudioSource
import org.webrtc.PeerConnectionFactory
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import socket.ActionRunner
import agentstatus.AgentSettings
import android.content.Intent
import com.bralezo.ardp.agent.InputService
import com.bralezo.ardp.agent.PermActivity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import org.webrtc.EglBase
import org.webrtc.MediaConstraints
import org.webrtc.SurfaceTextureHelper
import app.call.notify.CallSession as TrackedCall

/** The controller's task queue: tasks run one at a time, in order, in [RtcController.runRtc]. */
class TaskDispatcher {
    private val tasks = Channel<Pair<CompletableDeferred<Unit>?, suspend () -> Unit>>(Channel.UNLIMITED)

    suspend fun send(replyTo: CompletableDeferred<Unit>?, task: suspend () -> Unit) {
        tasks.send(replyTo to task)
    }

    internal suspend fun run() {
        for ((replyTo, task) in tasks) {
            try {
                task()
            } catch (e: Exception) {
                AppLog.logError("RtcController", "task failed", e)
            }
            replyTo?.complete(Unit)
        }
    }
}

/**
 * The agent's RTC engine: for each dial it opens the call's socket and rings; an answered call
 * gets an RtcSession, which runs until either side ends it. Capture resources are freed when the
 * last session is gone.
 */
class RtcController(private val context: Context) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The sessions of answered calls, by call number. */
    val sessions = ConcurrentHashMap<String, RtcSession>()

    /** The calls, ringing or answered, by call number. */
    val calls = ConcurrentHashMap<String, TrackedCall>()

    var setupJob: Job? = null
    val videoSourceState = MutableStateFlow<VideoSource?>(null)
    val capturerState = MutableStateFlow<VideoCapturer?>(null)
    var maxResolution = 720
    val audioEnabledState = MutableStateFlow(false)
    var sessionJob: Job? = null
    var remoteAudioSource: AudioSource? = null
    val taskDispatcher = TaskDispatcher()

    /** Told of each call that rings (posts its ringing notice). */
    var onRing: suspend (TrackedCall) -> Unit = {}

    /** Told when a call becomes active or ends. */
    var onCallsChanged: suspend () -> Unit = {}

    private val pcFactory: PeerConnectionFactory by lazy {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions())
        PeerConnectionFactory.builder().createPeerConnectionFactory()
    }

    /** Runs the controller's tasks until the agent stops. */
    suspend fun runRtc() = taskDispatcher.run()

    /** A caller dials: opens the call's socket at [sip], and rings once the server says so. */
    suspend fun ring(cno: String, sip: String, alias: String) {
        AppLog.logInfo(TAG, "dial cno: $cno, alias: $alias")
        val ws = startRtcSession(sip, emptyMap())
        //ws.start()
        val msg = receive(ws)
        val ring = msg?.ring
        if (ring == null) {
            AppLog.logWarn(TAG, "no ring for cno $cno: reject ${msg?.reject?.code} ${msg?.reject?.text}")
            ws.close()
            return
        }
        val call = CallSession(ring.cno, ring.alias, "")
        call.turns = ring.turns
        call.state = CallState.ring
        val tracked = TrackedCall(scope, call, IDLE_TIMEOUT_MINUTES)

        val ringing = MutableStateFlow(true)
        val ringingWatcher = scope.launch { watchRinging(call, ws, ringing) }
        call.callback = { auto ->
            ringing.value = false
            ringingWatcher.join()
            answered(tracked, call, ws, auto)
        }
        call.onHangup = { report, note ->
            val session = sessions[call.id]
            if (session != null) {
                hangupTask(session, report, note)
            } else {
                ringing.value = false
                ringingWatcher.join()
                ws.send(Frame.Text(Gson().toJson(DeviceUpMsg.forHangup(report, note))))
                ws.close()
                ended(call)
            }
        }
        // Known once it can be answered and hung up.
        calls[call.id] = tracked
        onRing(tracked)
    }

    /**
     * While a call rings, the server may release or reject it. The socket is polled, not waited on,
     * so that no receive is pending when the session takes the socket over.
     */
    private suspend fun watchRinging(call: CallSession, ws: DeviceMessageChannel, ringing: MutableStateFlow<Boolean>) {
        while (ringing.value) {
            val result = ws.session.incoming.tryReceive()
            val frame = result.getOrNull()
            if (result.isClosed || (frame is Frame.Text && Gson().fromJson(frame.readText(), ServerDwMsg::class.java).ring == null)) {
                AppLog.logInfo(TAG, "call ${call.id} ended while ringing: $result ${ws.session.closeReason.takeIf { it.isCompleted }?.getCompleted()}")
                ringing.value = false
                ws.close()
                ended(call)
                return
            }
            delay(RINGING_POLL_MS)
        }
    }

    private suspend fun answered(tracked: TrackedCall, call: CallSession, ws: DeviceMessageChannel, auto: Boolean) {
        cancelRinging(context, call.id)
        ws.send(Frame.Text(Gson().toJson(DeviceUpMsg(answer = CallAnswer(auto)))))
        val videoSource = videoSourceState.value ?: startCapture()
        audioEnabledState.value = AgentSettings.audioEnabled.flow.value
        val audioSource = remoteAudioSource ?: pcFactory.createAudioSource(MediaConstraints()).also { remoteAudioSource = it }
        val session = RtcSession(
            scope, "", BitrateConf(), call, pcFactory, AudioAgent(), DeviceMonitorBase(), ws,
            object : SessionCallback {
                override fun onMessage(msg: String) {}
                override fun onError(msg: String) {}
                override fun onStateChanged(state: CallSession2) {
                    tracked.onStateChanged()
                    if (state.state == CallState.ended) scope.launch { ended(call) } else scope.launch { onCallsChanged() }
                }
            },
            ActionRunner(), PeerObserverHolder(), CopyClickHandler(context),
            ServiceClient { client -> cleanupTask(client, this, call.id) },
            videoSource, audioSource, !audioEnabledState.value,
        )
        sessions[call.id] = session
        // Once the data channel is open the caller learns whether audio is sent, and whether it
        // may control the device: while the accessibility service is bound.
        val notices = scope.launch {
            session.channelOpen.await()
            session.setAudioEnabledAndNotify(audioEnabledState.value)
            InputService.serviceFlow.map { it != null }.distinctUntilChanged().collect { session.setControlCapability(it) }
        }
        scope.launch { session.completion.await(); notices.cancel() }
    }

    /**
     * Captures the screen into a new video source with the kept MediaProjection consent. Without
     * it, PermActivity asks for it (for the calls that follow) and there is no video.
     */
    private fun startCapture(): VideoSource? {
        val consent = PermActivity.result.value
        val grant = consent?.data as? Intent
        if (consent?.type != PermActivity.ResultType.AGREE || grant == null) {
            AppLog.logInfo(TAG, "no screen capture consent ($consent), asking")
            context.startActivity(
                Intent(context, PermActivity::class.java)
                    .putExtra("top.bralezo.ardp.agentstd.EXTRA_PERM_TYPE", PermActivity.PermType.MEDIA_PROJECTION)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            return null
        }
        val capturer = ProjectionSource(grant).createCapturer()
        val source = pcFactory.createVideoSource(capturer.isScreencast)
        capturer.initialize(SurfaceTextureHelper.create("CaptureThread", EglBase.create().eglBaseContext), context, source.capturerObserver)
        // The shorter side is capped at maxResolution, keeping the screen's aspect.
        val metrics = context.resources.displayMetrics
        val scale = minOf(1f, maxResolution.toFloat() / minOf(metrics.widthPixels, metrics.heightPixels))
        capturer.startCapture((metrics.widthPixels * scale).toInt(), (metrics.heightPixels * scale).toInt(), FRAME_RATE)
        capturerState.value = capturer
        videoSourceState.value = source
        return source
    }

    private suspend fun ended(call: CallSession) {
        call.state = CallState.ended
        cancelRinging(context, call.id)
        calls.remove(call.id)?.release()
        onCallsChanged()
    }

    /** Captures at the screen's current size, scaled so that its short side is at most [maxResolution]. */
    suspend fun changeCaptureFormat() {
        val capturer = capturerState.value ?: return
        val metrics = context.resources.displayMetrics
        val scale = minOf(1f, maxResolution.toFloat() / minOf(metrics.widthPixels, metrics.heightPixels))
        capturer.changeCaptureFormat((metrics.widthPixels * scale).toInt(), (metrics.heightPixels * scale).toInt(), FRAME_RATE)
    }

    private suspend fun receive(ws: DeviceMessageChannel): ServerDwMsg? {
        for (frame in ws.session.incoming) {
            if (frame is Frame.Text) return Gson().fromJson(frame.readText(), ServerDwMsg::class.java)
        }
        return null
    }

    companion object {
        private const val TAG = "RtcController"
        const val IDLE_TIMEOUT_MINUTES = 30
        const val RINGING_POLL_MS = 100L
        const val FRAME_RATE = 30
    }
}

typealias SessionManager = RtcController
