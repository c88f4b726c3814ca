/*
 * Runs a foreground service that keeps a remote-assistance signalling session open through an
 * RtcController and answers, rejects or hangs up calls on request. onCreate publishes the
 * instance, watches int preference 4, and builds the controller only when screen-capture consent
 * data exists. The first onStartCommand goes foreground, starts collectors and calls establish;
 * later intents carry call commands. RtcCallback updates the shared ringingCalls map and
 * republishes it through callEvents, whose collector builds intents that come back into
 * onStartCommand. Establish failures and socket closures go through reEstablish, which stops the
 * controller and retries after five seconds.
 */
package com.bralezo.ardp.agent.assistance

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import assist.ProjectionSource
import assist.RingingCallsCollector
import assist.RotationMonitor
import auth.AuthTokens
import com.google.gson.Gson
import com.bralezo.ardp.libdevicecomm.rtc.Call
import com.bralezo.ardp.libdevicecomm.rtc.isig.CallAction
import com.bralezo.ardp.libdevicecomm.rtc.isig.JsonP2P
import com.bralezo.ardp.libdevicecomm.rtc.isig.SigCall
import com.bralezo.ardp.libdevicecomm.rtc.isig.SigMsg
import agentstatus.Prefs
import app.call.notify.ApiConfig
import app.call.notify.CookieStorage
import app.push.PushChannelSetup
import com.bralezo.ardp.agent.PermActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import notification.createForegroundNotification
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack
import rtc.EstablishFailure
import rtc.PeerConnectionObserver
import rtc.RtcController
import rtc.RtcEventListener
import session.AttachState
import session.CapabilityRequests
import session.CommandType
import session.ControlCapRequest
import session.GuideCapRequest
import session.RingingCall
import top.bralezo.ardp.agentstd.R
import java.util.LinkedHashMap

class AssistanceService : Service() {

    /**
     * onStartCommand runs for every delivered intent, including call commands, so this flag keeps
     * foreground start, collectors and establish to the first call only.
     */
    private var started: Boolean = false
    /**
     * Set only in onCreate when consent data exists; while null, onConfigurationChanged does
     * nothing.
     */
    private var rotationMonitor: RotationMonitor? = null
    /**
     * Stays null without consent data, and every use is null-safe, so establish and all call
     * commands then do nothing.
     */
    private var rtcController: RtcController? = null
    /**
     * With a SupervisorJob, a failing child coroutine does not cancel its siblings. Cancelling it
     * in onDestroy ends the preference watcher, both collectors and any pending retry delay.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Moves to ESTABLISHING in establish, ATTACHED in onAttached and WAIT_FOR_RE_ESTABLISH in
     * reEstablish; it only feeds the log collector started in onStartCommand.
     */
    private val attachState = MutableStateFlow(AttachState.UNATTACHED)
    val attachStateFlow = attachState.asStateFlow()

    /**
     * Stops the service for any value other than 1, null included; the 0 and 3 this class writes
     * to the same key are such values.
     */
    private inner class DeviceStateListener : FlowCollector<Int?> {
        override suspend fun emit(value: Int?) {
            if (value != 1) {
                Log.d(tag, "DeviceState is $value stop AssistantService")
                stopSelf()
            }
        }
    }

    /**
     * Includes hashCode so log lines from successive service instances can be told apart.
     */
    private val tag = "AssistanceService(${hashCode()})"

    /**
     * Receives controller events. Each establish failure and each socket closure while an instance
     * is registered triggers its own reEstablish.
     */
    inner class RtcCallback : RtcEventListener {

        override fun onEstablishingFailure(failure: EstablishFailure?) {
            System.err.println("EstablishingFailure, may be cause by network issue")
            reEstablish()
        }

        /**
         * Writes 3 to key 4 and schedules no retry, unlike the failure paths.
         */
        override fun onNeedLogin() {
            System.err.println("Need user login1")
            Prefs.writeIntBlocking(this@AssistanceService, 4, 3)
        }

        /**
         * The lock on this callback serialises every change to ringingCalls. runBlocking holds the
         * calling thread until the emit completes. The same map object is emitted each time, so
         * collectors always see its current contents. A null callInfo throws here.
         */
        override fun onCallStateChange(callInfo: Call?) {

            synchronized(this) {
                println("AssistanceService receive callaction $callInfo")
                when (callInfo!!.status) {
                    // Example: sid 5 is ringing and RING arrives for sid 7, so busy is sent for 7
                    // and it is never stored. If 5 were already ACCEPTED, 7 would be added. With
                    // no controller, a second ringing call is also stored.
                    Call.Status.RING -> {
                        // A second incoming call is answered busy while another one is still ringing
                        if (ringingCalls[callInfo.sid] != null) {
                            System.err.println("$tag RingingCall has been existed in map")
                        } else if (ringingCalls.values.firstOrNull { it.status == Call.Status.RING } != null && rtcController != null) {
                            rtcController!!.sendCallAction(callInfo.sid, "busy")
                        } else {
                            println("onCallStateChange add ringing call to map")
                            ringingCalls[callInfo.sid] = RingingCall(callInfo)
                            runBlocking {
                                callEvents.emit(ringingCalls)
                            }
                        }
                    }
                    // Only a call still ringing moves to ACCEPTED; unknown sids and calls already
                    // ACTIVE are left unchanged and nothing is emitted.
                    Call.Status.ACCEPTED -> {
                        val call = ringingCalls[callInfo.sid]
                        if (call != null && call.status === Call.Status.RING) {
                            call.status = Call.Status.ACCEPTED
                            runBlocking {
                                callEvents.emit(ringingCalls)
                            }
                        }
                    }
                    // Any known sid becomes ACTIVE whatever its previous status.
                    Call.Status.ACTIVE -> {
                        val call = ringingCalls[callInfo.sid]
                        if (call != null) {
                            call.status = Call.Status.ACTIVE
                            runBlocking {
                                callEvents.emit(ringingCalls)
                            }
                        }
                    }
                    Call.Status.HANGUP -> {
                        // Emits only when the sid was actually in the map, so a hangup for an
                        // unknown call stays silent.
                        if (ringingCalls.remove(callInfo.sid) != null) {
                            runBlocking {
                                callEvents.emit(ringingCalls)
                            }
                        }
                    }
                    else -> {
                        System.err.println("$tag No handler for ${callInfo.status}")
                    }
                }
            }
        }

        override fun onWebSocketClosed(msg: String?) {

            println("AssistanceService: websocket closed  service:${instanceFlow.value}")
            // onDestroy clears the instance first, so a closure after destruction starts no retry.
            if (instanceFlow.value != null) {
                reEstablish()
            }
        }

        override fun onAttached() {
            attachState.value = AttachState.ATTACHED
        }

        override fun onGuideCapRequest() {
            // Both capability requests are handed to CapabilityRequests on the main thread,
            // together with the service scope.
            scope.launch(Dispatchers.Main) {
                CapabilityRequests.handle(this@AssistanceService, scope, GuideCapRequest())
            }
        }

        override fun onControlCapRequest() {
            scope.launch(Dispatchers.Main) {
                CapabilityRequests.handle(this@AssistanceService, scope, ControlCapRequest())
            }
        }

        /**
         * Stops the current session, waits five seconds, then calls establish again. Because
         * failures re-enter here, attempts repeat about every five seconds until one attaches or
         * the scope is cancelled.
         */
        fun reEstablish() {
            attachState.value = AttachState.WAIT_FOR_RE_ESTABLISH
            rtcController?.stop()
            scope.launch {
                println("$tag handleReEstablish delay 5000 ms")
                delay(5_000L)
                println("$tag handleReEstablish doStart")
                establish(this@AssistanceService)
            }
        }
    }

    private val rtcCallback = RtcCallback()

    /**
     * Builds a cookie header from the stored cookies for the API base URL and takes the token from
     * it. Example: cookies a=1 and b=2 give "a=1; b=2". Without a token it writes 3 to key 4. Any
     * throwable is logged and reported, and 0 is written.
     */
    private fun establish(service: AssistanceService) {
        service.attachState.value = AttachState.ESTABLISHING
        try {
            val cookie = runBlocking { CookieStorage.getCookiesForUrl(ApiConfig.baseUrl()) }
                .joinToString("; ") { "${it.name}=${it.value}" }
            val token = AuthTokens.fromCookie(cookie ?: "")
            if (token != null) {
                service.rtcController?.start(token, service.rtcCallback)
            } else {
                System.err.println("Need user login2")
                Prefs.writeIntBlocking(service, 4, 3)
            }
        } catch (e: Throwable) {
            Log.e(
                service.tag,
                "AssistanceService is about to stop caused by ${e.stackTraceToString()}"
            )
            PushChannelSetup.errorReporter?.report(e)
            Prefs.writeIntBlocking(service, 4, 0)
        }
    }

    /**
     * Returns Nothing because collecting a SharedFlow never completes; it ends only when the scope
     * is cancelled.
     */
    private suspend fun collectCallEvents(): Nothing {
        // The lambda turns a sid and an answer flag into a start intent for this service carrying
        // ANSWER or REJECT, which onStartCommand dispatches on.
        callEventsFlow.collect(RingingCallsCollector(this) { sid, answer ->
            createIntent(this).putExtra("top.bralezo.ardp.agentstd.EXTRA_COMMAND_TYPE", if (answer) CommandType.ANSWER else CommandType.REJECT)
                .putExtra("top.bralezo.ardp.agentstd.EXTRA_CALL_COMMAND_SID", sid)
        })
    }

    /**
     * Keyed by call sid and kept in insertion order. It is changed only inside onCallStateChange
     * under its lock.
     */
    private val ringingCalls = linkedMapOf<Int, RingingCall>()
    /**
     * replay = 1 lets the collector launched in onStartCommand still receive the latest map even
     * if calls changed before it subscribed.
     */
    private val callEvents = MutableSharedFlow<LinkedHashMap<Int, RingingCall>>(
        replay = 1
    )
    val callEventsFlow = callEvents.asSharedFlow()
    fun buildNotification(): Notification {
        return createForegroundNotification(
            this,
            getString(
                R.string.service_notification_title,
                getString(R.string.assistance_action)
            ),
            null
        )
    }

    /**
     * Reads the current rotation of the monitor's display and notifies only on a real change.
     * Example: a stored rotation of 0 and a reading of 1 store 1 and invoke the callback with 1; a
     * second change reading 1 again does nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val monitor = rotationMonitor
        if (monitor != null) {
            val rotation = monitor.context.getSystemService(DisplayManager::class.java)
                .getDisplay(monitor.displayId).rotation
            if (rotation != monitor.rotation) {
                monitor.rotation = rotation
                monitor.onRotationChanged?.invoke(rotation)
            }
        }
    }

    override fun onCreate() {

        super.onCreate()
        // Published before anything else, so instanceFlow observers and onWebSocketClosed see a
        // live service.
        instanceHolder.value = this

        // The collector runs for the service's lifetime and stops it as soon as key 4 reports a
        // value other than 1.
        scope.launch {
            val deviceStateFlow = Prefs.intFlow(
                this@AssistanceService,
                4
            )
            deviceStateFlow.collect(DeviceStateListener())
        }
        // The consent getter is evaluated once here. Without it no controller is built, and 0 is
        // written so the preference watcher stops the service.
        if (mediaProjectionData == null) {
            System.err.println("$tag onCreate AssistanceService.mediaProjectionData==null")
            Prefs.writeIntBlocking(
                this@AssistanceService,
                4,
                0
            )
        } else {
            val rotationMonitor = RotationMonitor(applicationContext, scope)
            val projectionSource = ProjectionSource(mediaProjectionData!!)
            rtcController = RtcController(
                applicationContext, projectionSource,
                rotationMonitor
            )
            this.rotationMonitor = rotationMonitor
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(tag, "onDestory")
        // Cleared before the controller stops, so a socket-closed callback raised during stop does
        // not schedule a retry.
        instanceHolder.value = null
        job.cancel()
        rtcController?.stop()
        // The wake lock is static, so it is released and cleared here whichever code acquired it.
        wakeLock?.release()
        wakeLock = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!started) {
            started = true
            startForeground(2, buildNotification())
            // Launched on the main dispatcher, so the collector actually starts only after this
            // method returns; the replayed map covers emissions made before then.
            scope.launch { collectCallEvents() }
            scope.launch { attachStateFlow.collect { Log.d(tag, "AttachState is $it") } }
            establish(this)
        }
        // A missing command extra falls back to NONE and does nothing. An extra of another type
        // fails the cast. A START_STICKY restart delivers a null intent, which also lands on NONE.
        when (
            (intent?.getSerializableExtra("top.bralezo.ardp.agentstd.EXTRA_COMMAND_TYPE")
                ?: CommandType.NONE) as CommandType
            ) {

            CommandType.ANSWER -> {
                // Without an intent the sid falls back to -1; a sid with no session in the
                // controller sends nothing at all.
                val sid = intent?.getIntExtra("top.bralezo.ardp.agentstd.EXTRA_CALL_COMMAND_SID", -1)
                val controller = rtcController
                if (controller != null) {
                    val callSid = sid ?: -1
                    val peerSession = controller.sessions[callSid]
                    if (peerSession != null) {
                        // Creates the peer connection once; fails only when the video source can't be set up
                        val initialized = run initialize@{
                            synchronized(peerSession) {
                                // The flag is set before setup starts, so any later ANSWER for
                                // this session skips setup and yields true; a video source that
                                // could not be set up clears it, so a later ANSWER tries again.
                                if (!peerSession.initialized) {
                                    peerSession.initialized = true
                                    val owner = peerSession.controller
                                    val videoReady = synchronized(owner) {
                                        if (owner.videoSource == null) owner.initVideoSource() else true
                                    }
                                    if (!videoReady) {
                                        peerSession.initialized = false
                                        return@initialize false
                                    }
                                    // A null turns list gives no ICE servers, and null entries are
                                    // dropped. Example: proto "turn" with addr "h:3478" gives
                                    // "turn:h:3478" with its user and password; any other proto
                                    // gives "stun:h:3478" without credentials.
                                    val turns = peerSession.offer.turns?.filterNotNull()
                                    val iceServers = if (turns == null) {
                                        ArrayList<PeerConnection.IceServer>()
                                    } else {
                                        turns.mapTo(ArrayList(turns.size)) { turn ->
                                            if (turn.proto == "turn") {
                                                PeerConnection.IceServer(
                                                    "turn:" + turn.addr,
                                                    turn.user,
                                                    turn.pass
                                                )
                                            } else {
                                                PeerConnection.IceServer("stun:" + turn.addr)
                                            }
                                        }
                                    }
                                    val configuration = PeerConnection.RTCConfiguration(iceServers)
                                    // MAXBUNDLE carries all media over one transport.
                                    configuration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
                                    val factory = peerSession.controller.peerConnectionFactory
                                    val connection = factory?.createPeerConnection(
                                        configuration,
                                        PeerConnectionObserver(
                                            peerSession,
                                            peerSession.offer.sid,
                                            peerSession.controller
                                        )
                                    )
                                    // The !! turns a missing factory or a null connection into a
                                    // NullPointerException thrown out of onStartCommand.
                                    peerSession.peerConnection = connection!!
                                    val sessionController = peerSession.controller
                                    val track: VideoTrack? = sessionController.peerConnectionFactory
                                        ?.createVideoTrack("ardp_video_track", sessionController.videoSource)
                                    // The sender is kept on the session along with the connection
                                    // the track was added to.
                                    peerSession.rtpSender = peerSession.peerConnection?.addTrack(track)
                                }
                            }
                            // Also reached when the session was already set up, so a repeated
                            // ANSWER resends the accept.
                            true
                        }
                        // The answer is replaced with a hangup.
                        if (!initialized) {
                            Log.e("RtcController", "Replace 'answer' with 'hangup' due to initPeerConnection error")
                            controller.sendCallAction(callSid, "hangup")
                        } else {
                            // The SigCall is wrapped as a "call" SigMsg and serialised to a string
                            // inside a JsonP2P for this sid. The whole message is then serialised
                            // again, so the inner message travels as a JSON string.
                            val sigCall = SigCall(CallAction.ACCEPT.command)
                            val sigMsg = SigMsg("call", Gson().toJsonTree(sigCall))
                            val p2pMsg = JsonP2P(callSid, Gson().toJson(sigMsg))
                            controller.webSocket?.send(Gson().toJson(p2pMsg))
                            // Reports the acceptance locally through the controller's callback,
                            // the same path that incoming status changes take.
                            val acceptedCall = Call(callSid, Call.Status.ACCEPTED, "", Call.Cause.NA)
                            controller.callback?.onCallStateChange(acceptedCall)
                        }
                    }
                }
            }
            CommandType.REJECT -> {
                val sid = intent?.getIntExtra("top.bralezo.ardp.agentstd.EXTRA_CALL_COMMAND_SID", -1)
                // Reject and hangup both skip any session lookup and send the action for the sid,
                // or for -1 when there is no intent.
                rtcController?.sendCallAction(sid ?: -1, "reject")
            }
            CommandType.HANGUP -> {
                val sid = intent?.getIntExtra("top.bralezo.ardp.agentstd.EXTRA_CALL_COMMAND_SID", -1)
                rtcController?.sendCallAction(sid ?: -1, "hangup")
            }
            else -> {
            }
        }
        return START_STICKY
    }

    /**
     * Binding is not supported; clients observe the service through instanceFlow and its public
     * flows.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }


    companion object Starter {
        /**
         * Static, so code outside the service can reach the running instance and its flows; it
         * holds null whenever no service exists.
         */
        private val instanceHolder = MutableStateFlow<AssistanceService?>(null)
        val instanceFlow = instanceHolder.asStateFlow()

        /**
         * Read only in onCreate: the grant of the kept screen capture consent (PermActivity).
         */
        val mediaProjectionData: Intent?
            get() = PermActivity.result.value?.takeIf { it.type == PermActivity.ResultType.AGREE }?.data as? Intent

        /**
         * Shared across instances and released only in onDestroy.
         */
        var wakeLock: PowerManager.WakeLock? = null
        /**
         * Builds the explicit intent used both to start the service and to deliver call commands
         * to it.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, AssistanceService::class.java)
        }
    }
}
