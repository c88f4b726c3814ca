/*
 * Runs one WebRTC call from the device side. It builds a PeerConnection from the call's TURN
 * servers, adds a data channel and any video or audio source, creates an offer (optionally with
 * H264 payload types moved first) and sends it over the websocket. It then reads server messages
 * in wsWatcher: a release ends the call, a reject closes the session, and a deliver carries the
 * answer SDP or ICE candidates. Much of the work is queued on sessionActor, a single-consumer
 * queue, so those tasks run one at a time in submission order. Four close flags feed isClosed, and
 * cleanUpSessionLocked disposes the PeerConnection once and completes completion.
 */
package app.session

import app.audio.AudioAgent
import app.core.AppConfig
import agentstatus.AppLog
import app.agent.actions.DeviceMonitorBase
import app.event.LogoutEvent
import app.event.LogoutReason
import app.push.PushChannelSetup
import app.result.Outcome
import app.sdp.SetDescriptionObserver
import socket.ActionRunner
import app.task.offerTask
import app.socket.DeviceMessageChannel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.def.v2.BitrateConf
import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ActionState
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ArdpErrCode
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelControlCapNotify
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelGuideCapNotify
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelUpMsg
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeliveryContent
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeliverySdp
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeviceUpMsg
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangNote
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ServerDwMsg
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readBytes
import io.ktor.websocket.readText
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.regex.Pattern

import org.webrtc.AudioSource
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.SessionDescription
import org.webrtc.VideoSource

/**
 * Construction alone starts the session: init creates the PeerConnection and queues the first
 * offer, so nothing else must be called to begin.
 */
class RtcSession(
    val rtcScope: CoroutineScope,
    val daemonMode: String,
    val videoBitrateConf: BitrateConf,
    val call: CallInfo,
    val pcFactory: PeerConnectionFactory,
    audioAgent: AudioAgent,
    val deviceMonitor: DeviceMonitorBase,
    val ws: DeviceMessageChannel,
    val callback: SessionCallback,
    val actionRunner: ActionRunner,
    val peerObserverHolder: PeerObserverHolder,
    val copyClickHandler: CopyClickHandler,
    val serviceClient: ServiceClient,
    private val videoSource: VideoSource? = null,
    private val audioSource: AudioSource? = null,
    private val audioMuted: Boolean = true,
) {
    var sessionJob: Job? = null

    var parentParentJobJoined = false

    /**
     * The stats polling loop started by addVideoTrack. finishCall cancels it; otherwise it lasts
     * as long as rtcScope.
     */
    var videoTrackCaptureJob: Job? = null

    var retryNo = 0

    var maxRetry = 0

    var startedAt = 0L

    /**
     * Each sender is set when its track is added and is null until then, so the pause and resume
     * calls do nothing through their safe calls when no such track exists.
     */
    var videoSender: RtpSender? = null
    var audioSender: RtpSender? = null

    @Volatile
    var isOpen = false

    /**
     * Copied from call at construction. It tags log lines and is passed to SessionPeerObserver.
     */
    val userId: String = call.userId

    /**
     * Remote ICE candidates that arrive before the local description is set.
     * setLocalSdpAndSendOffer flushes them, and cleanUpSessionLocked drops them.
     */
    val pendingCandidateList = mutableListOf<IceCandidate>()

    /**
     * The current interaction mode. setControlCapability and setGuideCapability reset it to None
     * when the matching capability is withdrawn.
     */
    var actionState: ActionState = ActionState.None

    /**
     * Completed only by cleanUpSessionLocked, so awaiting it waits for the end of the session.
     */
    val completion = CompletableDeferred<Unit>()

    /** Completes once the data channel is open, so notices sent from then on reach the peer. */
    val channelOpen = CompletableDeferred<Unit>()

    /** Set when the remote side muted the device's audio: SetAudioEnabledCoroutine leaves the track alone. */
    @Volatile
    var mutedByRemote = false

    // Session tasks are queued here and run one after another
    val sessionActor: SendChannel<suspend () -> Unit> =
        rtcScope.actor(Dispatchers.Default, capacity = 64) {
            // Tasks run strictly in turn, so a task that suspends holds up all later ones. A task
            // that throws ends this loop and the actor with it. With capacity 64, send suspends
            // once 64 tasks are waiting.
            for (task in channel) {
                task()
            }
        }

    /**
     * Left uninitialized when createPeerConnection returns null, so any use of _pc in that case
     * throws. cleanUpSessionLocked checks isInitialized for this reason.
     */
    internal lateinit var _pc: PeerConnection
    /**
     * Assigned together with _pc, so it is also uninitialized when the PeerConnection could not be
     * made.
     */
    internal lateinit var _dataChannel: DataChannel

    /**
     * Each close flag makes its shutdown step run once. Any one of them set makes isClosed true.
     */
    private var isWsClosed = false

    private var isRtcClosed = false

    internal var isHungUp = false

    private var isCallEnded = false

    private var cleanedUp = false

    internal val isClosed: Boolean
        get() {
            return isWsClosed || isRtcClosed || isHungUp || isCallEnded
        }

    init {

        // Lets CallInfo push DeviceUpMsg state updates through this session's websocket. They pass
        // through sendDeviceUpMsg, which drops them once isWsClosed is set.
        call.setStateHook = { msg: DeviceUpMsg ->
            sendDeviceUpMsg(ws, rtcScope, msg)
        }

        val iceServers: MutableList<PeerConnection.IceServer> = mutableListOf()

        // Each TURN entry becomes one IceServer. Missing urls give an empty url list, and a
        // missing user or pass becomes an empty string.
        call.turns?.forEach {
            val builder = PeerConnection.IceServer.builder((it.urls ?: emptyArray()).toList())
            builder.setUsername(it.user ?: "")
            builder.setPassword(it.pass ?: "")
            iceServers.addAll(listOf(builder.createIceServer()))
        }

        logger.debug("iceServers:$iceServers")

        iceServers.forEach {
            logger.debug(it.toString())
        }

        val config = PeerConnection.RTCConfiguration(iceServers)
        // MAXBUNDLE carries all media and data over a single transport.
        config.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE

        val pc = pcFactory.createPeerConnection(
            config,
            SessionPeerObserver(this, userId)
        )
        // On failure no offer is made and no watcher is started. onRtcClose is launched so that
        // closeSession runs on the actor and closes the websocket.
        if(pc==null){
            logger.error("Failed to create PeerConnection")
            logger.error("initPeerConnection failed")
            rtcScope.launch {
                onRtcClose()
            }
        }else{
            _pc = pc
            logger.info("set video bitrate: ${videoBitrateConf.min} ${videoBitrateConf.init} ${videoBitrateConf.max}")
            // The three values are passed in the order min, init, max, as logged on the line
            // above.
            _pc.setBitrate(
                videoBitrateConf.min,
                videoBitrateConf.init,
                videoBitrateConf.max
            )

            // The data channel is created before createOffer, so it is part of the first offer and
            // needs no renegotiation.
            _dataChannel = _pc.createDataChannel("ardpChannel", DataChannel.Init())
            _dataChannel.registerObserver(DataChannelObserver(this))

            offerTask(sessionActor) {
                rtcScope.launch {
                    // wsWatcher gets its own coroutine because its loop lasts until the socket
                    // closes and must not hold up the rest of this block.
                    wsWatcher()
                }
                // The media go into the first offer.
                videoSource?.let { addVideoTrack(it) }
                audioSource?.let { addAudioTrack(it, audioMuted) }
                setLocalSdpAndSendOffer()
            }
        }
    }

    /**
     * A diagnostic string of the four close flags.
     */
    internal fun describeState(): String {
        return "isWsClosed: $isWsClosed, isRtcClosed: $isRtcClosed, isHungUp: $isHungUp, isCallEnded: $isCallEnded"
    }

    /**
     * Sends the new capability first. If the peer was in Control and loses the capability, it then
     * sends the reset to None, so the peer sees the two notices in that order.
     */
    fun setControlCapability(canControl: Boolean) {
        sendDataChannelMsg(
            DataChannelUpMsg(
                controlCapNotify = DataChannelControlCapNotify(canControl)
            )
        )
        if (!canControl && actionState == ActionState.Control) {
            actionState = ActionState.None
            sendDataChannelMsg(message = DataChannelUpMsg.forActionState(actionState))
        }
    }

    /**
     * Same as setControlCapability, applied to the Guide state.
     */
    fun setGuideCapability(canGuide: Boolean) {
        sendDataChannelMsg(
            DataChannelUpMsg(
                guideCapNotify = DataChannelGuideCapNotify(canGuide)
            )
        )
        if (!canGuide && actionState == ActionState.Guide) {
            actionState = ActionState.None
            sendDataChannelMsg(message = DataChannelUpMsg.forActionState(actionState))
        }
    }

    /**
     * Serializes the message with Gson to UTF-8 and sends it with binary set to false, so the peer
     * gets it as a text message. The send happens inside the queued task, which keeps it ordered
     * with other session work.
     */
    fun sendDataChannelMsg(message: DataChannelUpMsg) {
        offerTask(sessionActor) {
            val bytes = Gson().toJson(message).toByteArray(Charsets.UTF_8)
            _dataChannel.send(DataChannel.Buffer(ByteBuffer.wrap(bytes), false))
        }
    }

    /**
     * Delegates to call.hangUp with the report and the optional note.
     */
    suspend fun reportHangup(report: HangReport, note: HangNote?) {
        call.hangUp(report, note)
    }

    /**
     * Runs its body once. It marks the call ended, notifies the callback, disposes the connection,
     * stops the stats loop and tells serviceClient. It does not close the websocket; closeSession
     * does that.
     */
    internal suspend fun finishCall() {
        if (!isCallEnded) {
            isCallEnded = true
            call.state = CallState.ended
            callback.onStateChanged(call)
            cleanUpSessionLocked()
            videoTrackCaptureJob?.cancel()
            serviceClient.onSessionEnded()
        }
    }

    /**
     * The socket half and the RTC half have separate flags, so a second call, or a call after
     * finishCall, repeats neither close. Cleanup itself is guarded again inside
     * cleanUpSessionLocked.
     */
    internal suspend fun closeSession() {
        if (!isWsClosed) {
            isWsClosed = true
            ws.close()
        }
        if (!isRtcClosed) {
            isRtcClosed = true
            cleanUpSessionLocked()
        }
    }

    /**
     * Queues closeSession instead of running it, so it runs after every task queued before it.
     * send suspends while the queue is full.
     */
    internal suspend fun onRtcClose() {
        AppLog.logVerbose(TAG, "onRtcClose")
        sessionActor.send {
            closeSession()
        }
    }

    /**
     * The close reason is only logged; handling matches onRtcClose.
     */
    suspend fun onWsClose(reason: CloseReason?) {
        AppLog.logVerbose(TAG, "onWsClose: ${reason?.code} ${reason?.message}")
        sessionActor.send {
            closeSession()
        }
    }

    /**
     * Turns the callback API of set*Description into a suspend call. The observer completes bus,
     * and the await waits for it. Callers catch SdpException around this call for failed sets.
     */
    suspend fun setDescription(isLocal: Boolean, type: String, sessionDescription: SessionDescription) {
        val bus = CompletableDeferred<Unit>()
        val tag = if(isLocal) "local" else "remote"
        AppLog.logTrace(TAG, "set $tag $type session description begin")
        val observer = SetDescriptionObserver(tag, type, bus)

        if(isLocal){
            _pc.setLocalDescription(observer, sessionDescription)
        }else{
            _pc.setRemoteDescription(observer, sessionDescription)
        }

        bus.await()
        AppLog.logTrace(TAG, "set $tag $type session description end")
    }

    /**
     * Returns false when the socket is already marked closed or the send fails with an ordinary
     * error. A CancellationException is rethrown when the scope itself is cancelled. Otherwise it
     * is taken as a closed socket: isWsClosed is set and WebSocketClosedException is thrown. The
     * ws parameter shadows the property of the same name.
     */
    internal suspend fun sendDeviceUpMsg(ws: DeviceMessageChannel, scope: CoroutineScope, msg: DeviceUpMsg): Boolean {
        if(isWsClosed){
            return false
        }
        try {
            val deviceUpMsg = Gson().toJson(msg)
            AppLog.logVerbose(TAG, "\uD83D\uDC46\uD83C\uDFFB sendDeviceUpMsg: $deviceUpMsg")
            ws.send(Frame.Text(deviceUpMsg))
        } catch (e: CancellationException) {
            if (!scope.isActive) {
                throw e
            }
            AppLog.logError(TAG, "sendDeviceUpMsg failure ${e.localizedMessage}", e)
            isWsClosed = true
            throw WebSocketClosedException()
        } catch (e: Throwable) {
            AppLog.logWarn(TAG, "sendDeviceUpMsg failure: ${e.localizedMessage}")
            return false
        }
        return true
    }

    /**
     * Disabling the track keeps the sender and transceiver in place, so resumeVideo can turn it
     * back on without renegotiation.
     */
    suspend fun pauseVideo() {
        AppLog.logTrace(TAG, "[${userId}] pauseVideo called")
        sessionActor.send {
            videoSender?.track()?.setEnabled(false)
        }
    }

    suspend fun resumeVideo() {
        AppLog.logTrace(TAG, "[${userId}] resumeVideo called")
        sessionActor.send {
            videoSender?.track()?.setEnabled(true)
        }
    }

    /**
     * Queued, so the track is added in order with the other session tasks.
     */
    suspend fun addAudioTrackToPc(audioSource: AudioSource, mute: Boolean) {
        AppLog.logTrace(TAG, "[${userId}] addAudioTrackToPc called")
        sessionActor.send {
            addAudioTrack(audioSource, mute)
        }
    }

    /**
     * The track keeps the default transceiver direction. Muting only disables the track and leaves
     * the sender attached.
     */
    private fun addAudioTrack(audioSource: AudioSource, mute: Boolean) {
            val audioTrack = pcFactory.createAudioTrack("ardp_audio_track", audioSource)
            val transceiver = _pc.addTransceiver(audioTrack)
            audioSender = transceiver.sender
            audioTrack.setEnabled(!mute)
    }

    /**
     * Runs SetAudioEnabledCoroutine on the actor, so it is ordered with pauseAudio and
     * resumeAudio.
     */
    suspend fun setAudioEnabledAndNotify(enabled: Boolean) {
        AppLog.logTrace(TAG, "[${userId}] setAudioEnabledAndNotify called, enabled: $enabled")
        sessionActor.send {
            SetAudioEnabledCoroutine(this, enabled).run()
        }
    }

    /**
     * Like pauseVideo, this toggles only the track's enabled state.
     */
    suspend fun pauseAudio() {
        AppLog.logTrace(TAG, "[${userId}] pauseAudio called")
        sessionActor.send {
            audioSender?.track()?.setEnabled(false)
        }
    }

    suspend fun resumeAudio() {
        AppLog.logTrace(TAG, "[${userId}] resumeAudio called")
        sessionActor.send {
            audioSender?.track()?.setEnabled(true)
        }
    }

    /**
     * Runs at most once, whether reached from finishCall or closeSession. Completing completion
     * signals that the PeerConnection, if one was made, has been disposed.
     */
    fun cleanUpSessionLocked() {
        logger.info("cleanUpSessionLocked called")
        if (cleanedUp) {
            return
        }
        cleanedUp = true

        // A session whose PeerConnection could not be made has none to dispose.
        if (::_pc.isInitialized) _pc.dispose()

        // Buffered candidates are useless once the connection is disposed.
        pendingCandidateList.clear()

        // complete is called only here, and only on the first run.
        completion.complete(Unit)
    }

    /**
     * Returns false when the session is already cleaned up or track creation throws. SEND_ONLY
     * fits because this side only sends video.
     */
    private suspend fun addVideoTrack(videoSource: VideoSource): Boolean {
        AppLog.logVerbose(TAG, "addVideoTrack called")
        if (cleanedUp) {
            AppLog.logDebug(TAG, "addVideoTrack failed, session cleaned")
            return false
        }

        return try {
            val videoTrack =
                pcFactory.createVideoTrack("ardp_video_track", videoSource)

            val transceiver = _pc.addTransceiver(
                videoTrack,
                RtpTransceiver.RtpTransceiverInit(
                    RtpTransceiver.RtpTransceiverDirection.SEND_ONLY
                )
            )
            videoSender = transceiver.sender
            videoTrackCaptureJob =
                rtcScope.launch(Dispatchers.Default) {
                    // Every 200 ms a stats report is requested and logged at debug level, until
                    // the job is cancelled.
                    val statsInterval = 200L

                    while (isActive) {
                        delay(statsInterval)
                        _pc.getStats { report -> logger.debug(report.toString()) }
                    }
                }

            true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppLog.logDebug(TAG, "an exception occurred by ${e.stackTraceToString()}")
            PushChannelSetup.errorReporter?.report(e)
            false
        }
    }

    /**
     * Called directly from wsWatcher rather than through the actor, so it runs on the watcher
     * coroutine.
     */
    suspend fun handleDeliveryMsg(content: DeliveryContent) {
        // A delivery that comes after the call ended finds the PeerConnection disposed.
        if (cleanedUp) {
            AppLog.logDebug(TAG, "handleDeliveryMsg:: session cleaned, dropped")
            return
        }
        // A message carries either an sdp or an ice candidate
        if (content.sdp == null) {
            content.candidate?.also { ice ->
                val iceCandidate = IceCandidate(ice.sdpMid, ice.sdpMLineIndex, ice.candidate)
                // A candidate that arrives while the offer is still being created goes to
                // pendingCandidateList, and setLocalSdpAndSendOffer adds it once the local
                // description is set.
                if (_pc.localDescription != null) {
                    _pc.addIceCandidate(iceCandidate)
                } else {
                    pendingCandidateList.add(iceCandidate)
                }
            }
            return
        }

        // Only an answer is applied, because this side always makes the offer.
        if (content.sdp.type == "answer") {
            try {
                setDescription(
                    false,
                    "answer",
                    SessionDescription(
                        SessionDescription.Type.ANSWER,
                        content.sdp.sdp
                    )
                )
            } catch (t: SdpException) {
                AppLog.logDebug(TAG, "handleDeliveryMsg:: setDescription failed ${t.message}")
            }
        } else {
            AppLog.logDebug(TAG, "handleDeliveryMsg:: Sdp of type offer should not be received ${content.sdp.type}")
        }
    }

    /**
     * The order is: create the offer, optionally reorder its codecs, set it as the local
     * description, flush buffered candidates, then send it. A failure in either SDP step hangs up
     * with a matching note and returns false, and the offer is not sent.
     */
    internal suspend fun setLocalSdpAndSendOffer(): Boolean {
        AppLog.logTrace(TAG, "setLocalSdpAndSendOffer called")
        val offerDescription = try {
            val bus = CompletableDeferred<SessionDescription>()
            val observer = SdpCreateObserver("Offer",bus)

            _pc.createOffer(observer, MediaConstraints())
            bus.await()
        } catch (t: SdpException) {
            AppLog.logDebug(TAG, "setLocalSdpAndSendOffer:: createOffer failed ${t.message}")
            call.hangUp(HangReport.Exception, HangNote.CreateOfferFailed)
            return false
        }

        val pureSdpStorage: String

        if (AppConfig.preferH264Codec.state.value) {
            val pureSdp = offerDescription.description
            var preferredSdp: String? = null
            var mediaIndex = -1
            val codecs = mutableListOf<String>()
            val lines = pureSdp.lines().toTypedArray()

            // Matches lines like a=rtpmap:102 H264/90000, with an optional trailing carriage
            // return; group 1 is the payload type.
            val regex = Pattern.compile("^a=rtpmap:(\\d+) H264(/\\d+)+[\r]?$")
            val rtxRegex = Pattern.compile("^a=rtpmap:(\\d+) rtx(/\\d+)+[\r]?$")

            // After an H264 line, the rtpmap lines that follow are also collected while they are
            // rtx lines. The first other non-H264 rtpmap line stops this until the next H264 line.
            var lookingForRTX = false
            for (i in lines.indices) {
                // The first phase only looks for the m=video line. Lines before it are skipped.
                if (mediaIndex == -1) {
                    if (lines[i].startsWith("m=video ")) {
                        mediaIndex = i
                    }
                    continue
                }
                // The video section ends at the next m= line, so codecs of later sections are
                // never collected.
                if (lines[i].startsWith("m=")) {
                    break
                }
                if (lines[i].startsWith("a=rtpmap")) {
                    val codecMatcher = regex.matcher(lines[i])
                    if (codecMatcher.matches()) {
                        codecMatcher.group(1)?.let {
                            codecs.add(it)
                            lookingForRTX = true
                        }
                    } else {
                        if (lookingForRTX) {
                            val rtxCodecMatcher = rtxRegex.matcher(lines[i])
                            if (rtxCodecMatcher.matches()) {
                                rtxCodecMatcher.group(1)?.let {
                                    codecs.add(
                                        it
                                    )
                                }
                            } else {
                                lookingForRTX = false
                            }
                        }
                    }
                }
            }
            if (mediaIndex == -1) {
                utilsLogger.warn("No m=video  line, so can't prefer H264")
            } else {
                if (codecs.size == 0) {
                    utilsLogger.warn("No rtpmap for H264")
                } else {
                    utilsLogger.debug("Found H264 rtpmap ${codecs.joinToString(" ")}, prefer at line:${mediaIndex+1}")
                    // Move the H264 payload types to the front of the m=video line
                    val m: Array<String> = lines[mediaIndex].split(" ").toTypedArray()
                    // At least one payload type must follow the first three fields.
                    if (m.size > 3) {
                        val newLine = StringBuilder()
                        var index = 0
                        newLine.append(m[index++]).append(" ")
                        newLine.append(m[index++]).append(" ")
                        newLine.append(m[index++]).append(" ")
                        newLine.append(codecs.joinToString(" "))
                        while (index < m.size) {
                            // Collected types are skipped here so none of them appears twice.
                            if (!codecs.contains(m[index])) {
                                newLine.append(" ").append(m[index])
                            }
                            index++
                        }
                        lines[mediaIndex] = newLine.toString()
                        utilsLogger.debug("Change media description: ${lines[mediaIndex]}")
                        preferredSdp = lines.joinToString(separator = "\n")
                    } else {
                        utilsLogger.error("Wrong SDP media description format: ${lines[mediaIndex]}")
                    }
                }
            }
            // The raw offer is used when there is no video section, no H264 rtpmap, or a malformed
            // m-line.
            if (preferredSdp == null) {
                AppLog.logDebug(TAG, "preferredCodec is null , fallback to use raw sdp")
                pureSdpStorage = offerDescription.description
            } else {
                pureSdpStorage = preferredSdp
            }
        } else {
            pureSdpStorage = offerDescription.description
        }

        try {
            val sdp = SessionDescription(
                SessionDescription.Type.OFFER,
                pureSdpStorage
            )

            // The same string that is set locally is the one sent, so both sides see the same
            // codec order.
            setDescription(true, "offer", sdp)
        } catch (t: SdpException) {
            AppLog.logDebug(TAG, "setLocalSdpAndSendOffer:: setDescription failed ${t.message}")
            call.hangUp(HangReport.Exception, HangNote.SetLocalDescriptionFailed)
            return false
        }

        // The local description now exists, so the buffered candidates can be applied.
        pendingCandidateList.forEach {
            _pc.addIceCandidate(it)
        }
        pendingCandidateList.clear()

        // Sending is queued, so the offer goes out after tasks already waiting. The Boolean result
        // of sendDeviceUpMsg is not checked.
        offerTask(sessionActor) {
            sendDeviceUpMsg(ws, rtcScope, DeviceUpMsg.forDelivery(DeliveryContent(sdp = DeliverySdp(pureSdpStorage))))
        }

        return true
    }

    /**
     * Reads frames until the incoming channel closes. Text and binary frames are both decoded as
     * UTF-8 text, and other frames are skipped. Each parsed, valid message is handled by the first
     * field present, in the order release, reject, deliver.
     */
    private suspend fun wsWatcher() {
        AppLog.logTrace(TAG, "wsWatcher enter")
        for (frame in ws.session.incoming) {
            val text: String? = when (frame) {
                is Frame.Text -> frame.readText()
                is Frame.Binary -> String(frame.readBytes(), Charsets.UTF_8)
                else -> null
            }
            if (text == null) {
                AppLog.logDebug(TAG, "wsWatcher:: unknown frame: $frame")
                continue
            }

            val parsed: Outcome = try {
                val gson = GsonBuilder()
                    .registerTypeAdapter(ServerDwMsg::class.java, JsonDeserializerWithOptions<ServerDwMsg>())
                    .create()
                Outcome.Success(gson.fromJson(text, ServerDwMsg::class.java))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Outcome.Failure(e)
            }
            if (parsed is Outcome.Failure) {
                AppLog.logDebug(TAG, "wsWatcher:: failed to deserialize msg:  ${parsed.error}")
                continue
            }
            // Only a Success reaches this line, because a Failure continued above.
            val msg = (parsed as Outcome.Success).value as ServerDwMsg
            if (!msg.isValid()) {
                AppLog.logDebug(TAG, "wsWatcher:: invalid msg: $text")
                continue
            }

            if (msg.release != null) {
                AppLog.logTrace(TAG, "Received release msg, cno:${msg.release.cno}, cause: ${msg.release.cause}")
                // finishCall is queued, so it runs after tasks already waiting on the actor.
                sessionActor.send {
                    finishCall()
                }
                continue
            }

            if (msg.reject != null) {
                val code = msg.reject.code
                // An unknown code gives null, which is only logged.
                val errCode = ArdpErrCode.values().firstOrNull { it.code == code }
                AppLog.logTrace(TAG, "Received reject msg, code: $errCode, text: ${msg.reject.text}")
                sessionActor.send {
                    closeSession()
                }
                // An invalid user token also raises a logout event, after the session close has
                // been queued.
                if (errCode == ArdpErrCode.ECUserTokenInvalid) {
                    AgentApp.events.send(LogoutEvent(LogoutReason.InBandUserTokenInvalid))
                }
                continue
            }

            if (msg.deliver != null) {
                AppLog.logTrace(TAG, "Received deliver msg, content: ${msg.deliver.content}")
                // The delivery content is parsed a second time into DeliveryContent. A failure is
                // logged and skipped without closing anything.
                val contentOutcome: Outcome = try {
                    val content = msg.deliver.content
                    val gson = GsonBuilder()
                        .registerTypeAdapter(DeliveryContent::class.java, JsonDeserializerWithOptions<DeliveryContent>())
                        .create()
                    Outcome.Success(gson.fromJson(content, DeliveryContent::class.java))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Outcome.Failure(e)
                }
                if (contentOutcome is Outcome.Success) {
                    // Handled inline, so setting a remote answer is awaited before the next frame
                    // is read.
                    handleDeliveryMsg(contentOutcome.value as DeliveryContent)
                } else if (contentOutcome is Outcome.Failure) {
                    AppLog.logDebug(TAG, "wsWatcher:: failed to deserialize deliveryContent:  ${contentOutcome.error}")
                }
                continue
            }

            AppLog.logDebug(TAG, "Received unexpected msg: $text")
        }

        // Reached only once the incoming channel has ended. The close reason is then reported
        // through onWsClose, which queues closeSession.
        val closeReason = ws.session.closeReason.await()
        onWsClose(closeReason)
        AppLog.logTrace(TAG, "wsWatcher leave")
    }

    /**
     * TAG labels AppLog output. utilsLogger receives the H264 SDP rewriting messages under a
     * separate logger name.
     */
    companion object {
        private const val TAG = "Session"
        private val logger = LoggerFactory.getLogger("Session")
        private val utilsLogger = LoggerFactory.getLogger("libdevicecomm.utils")
    }
}
