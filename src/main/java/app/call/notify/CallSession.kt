/*
 * Wraps another call session, forwarding its identity, state, start and hang-up, and adds usage
 * events and an idle hang-up timer. The owner calls onStateChanged whenever the delegate's state
 * may have moved; repeats are ignored, the ring and active states are reported, and the active
 * state also arms the idle timer. notifyActivity restarts that timer, and when it runs out a named
 * command is queued that hangs the session up. hangUp records its report so that release can turn
 * it into a cause, send the release event with the active duration and then stop the timer.
 */
package app.call.notify

import agentstatus.AgentSettings
import agentstatus.AppLog
import android.os.SystemClock
import app.agent.actions.DaemonManager
import app.collections.CommonUtils
import app.push.PushChannelSetup
import app.rtc.NamedCommand
import app.rtc.peerIdleHangupCoroutine
import app.session.ActiveState
import app.session.CallSession2
import app.session.CallState
import app.session.ScreenLockMode
import app.tracking.CallCause
import app.tracking.CallInfo
import app.util.attributes.AttributeState
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangNote
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class CallSession(
    scope: CoroutineScope,
    val delegate: CallSession2,
    private val idleTimeoutMinutes: Int,
) : CallSession2 {

    /**
     * Holds at most 16 pending events; notifyActivity suspends when it is full, while the trySend
     * in onStateChanged drops the event instead.
     */
    private val eventChannel: Channel<Unit> = Channel<Unit>(16)

    private val idleJob: Job = scope.launch {
        // collectLatest cancels the pending wait on each new event, so the countdown restarts from
        // zero every time; nothing counts down until the first event arrives.
        eventChannel.receiveAsFlow().collectLatest { awaitIdleTimeout(this@CallSession) }
    }

    private suspend fun awaitIdleTimeout(session: CallSession) {
        // Minutes become milliseconds in Int arithmetic, so 5 minutes gives 300000 ms.
        val idleTimeoutMs = session.idleTimeoutMinutes * 60_000
        delay(idleTimeoutMs.toLong())

        // The hang-up is not done here but queued as a named command, so it runs wherever the
        // app's command channel is consumed.
        AgentApp.commandChannel.send(NamedCommand("peer idle timeout") { peerIdleHangupCoroutine(session) })
    }

    override val isActive: Boolean
        get() = delegate.isActive

    override val id: String
        get() = delegate.id

    override suspend fun start(mode: ScreenLockMode) {
        AppLog.logTrace("CallWithActiveTime", "answer called")

        delegate.start(mode)

        LoggerFactory.getLogger("CallEvent").info("trackAccept called, mode: $mode")
        PushChannelSetup.activityTracker?.n("call_accept", mapOf("cno" to callTracker.cno, "mode" to mode.value))
    }

    override suspend fun hangUp(report: HangReport, note: HangNote?) {
        // Stored before delegating, so release still sees it if the delegate's hang-up throws.
        hangReport = report

        delegate.hangUp(report, note)
    }

    override val name: String
        get() = delegate.name

    suspend fun release() {
        AppLog.logTrace("CallWithActiveTime", "dispose called")

        // No report means this wrapper's hangUp was never called, which counts as Passive.
        val cause = when (hangReport) {
            null -> CallCause.Passive
            HangReport.Manual -> CallCause.Manual
            HangReport.NoAnswer -> CallCause.NoAnswer
            HangReport.LongIdle -> CallCause.LongIdle
            HangReport.RtcFail -> CallCause.RtcFail
            HangReport.Exception -> CallCause.Exception
            HangReport.RtcBusy -> CallCause.RtcBusy
        }
        LoggerFactory.getLogger("CallEvent").info("trackRelease called, cause: $cause")
        PushChannelSetup.activityTracker?.let { reporter ->
            val activeSince = callTracker.activeSince
            // Whole seconds since the call became active, truncated: activeSince 10_000 and now
            // 75_500 give 65, and a call that never became active reports 0.
            val dur = activeSince?.let { ((SystemClock.elapsedRealtime() - it) / 1000).toInt() } ?: 0
            reporter.n("call_release", mapOf("cno" to callTracker.cno, "dur" to dur, "cause" to cause.value))
        }

        // Stops the idle timer so it cannot queue a hang-up for a released session.
        idleJob.cancelAndJoin()

        timeoutJob?.cancelAndJoin()
        timeoutJob = null
    }

    suspend fun notifyActivity() {
        eventChannel.send(Unit)
    }

    override val state: AttributeState
        get() = delegate.state

    private var hangReport: HangReport? = null

    private var lastEventTime = 0L

    private var activeAt = 0L

    /**
     * Wall-clock time of the most recent ring.
     */
    var incomingAt = 0L

    /**
     * Takes the delegate's name, and the init block below relies on it already being initialized.
     */
    private val callTracker = CallTracker(delegate.name)

    fun onStateChanged() {
        val newState = delegate.state
        // Unchanged states are ignored, so each event is sent once per transition.
        if (newState == lastState) return

        lastState = newState

        when {
            newState is ActiveState -> {
                activeAt = System.currentTimeMillis()

                // Arms the idle timer as the call becomes active; trySend keeps this
                // non-suspending function from waiting on a full channel.
                eventChannel.trySend(Unit)

                val selectedPair = newState.succeededCandidatePair
                val localCandidate = selectedPair.first
                val remoteCandidate = selectedPair.second

                // A missing candidate or key gives the text null, which is not relay and so counts
                // as peer-to-peer below.
                val localType = localCandidate?.members?.get("candidateType").toString()
                val remoteType = remoteCandidate?.members?.get("candidateType").toString()
                val localIp = localCandidate?.members?.get("ip").toString()
                val remoteIp = remoteCandidate?.members?.get("ip").toString()
                val networkType = localCandidate?.members?.get("networkType").toString()

                val callInfo = CallInfo(
                    localCandidateType = localType,
                    remoteCandidateType = remoteType,
                    localIp = localIp,
                    remoteIp = remoteIp,
                    networkType = networkType
                )

                // Null leaves the audio key out of the event; otherwise it carries whether audio
                // is enabled.
                val audio = if (!AgentSettings.reportAudio.flow.value) null else AgentSettings.audioEnabled.flow.value

                LoggerFactory.getLogger("CallEvent").info("trackActive called, info: $callInfo, audio: $audio")
                // Monotonic clock, so the duration computed in release is not affected by
                // wall-clock changes.
                callTracker.activeSince = SystemClock.elapsedRealtime()

                // Peer-to-peer unless either side went through a relay candidate
                val p2p = localType != "relay" && remoteType != "relay"
                val params = mutableMapOf<String, Any?>(
                    "cno" to callTracker.cno,
                    "p2p" to p2p,
                    "lct" to localType,
                    "rct" to remoteType,
                    "lip" to localIp,
                    "rip" to remoteIp,
                    "lnt" to networkType
                )
                if (audio != null) {
                    params["audio"] = audio
                }
                PushChannelSetup.activityTracker?.n("call_active", params)
            }

            newState == CallState.ring -> {
                incomingAt = System.currentTimeMillis()

                val charging = CommonUtils.isCharging(DaemonManager.getContext())
                val battery = CommonUtils.getBatteryLevel(DaemonManager.getContext())
                val cno = callTracker.cno
                LoggerFactory.getLogger("CallEvent")
                    .info("trackIncoming called, cno: $cno, changing: $charging, battery: $battery")
                PushChannelSetup.activityTracker?.n(
                    "call_incoming",
                    mapOf("cno" to cno, "changing" to charging, "battery" to battery)
                )
            }
        }
    }

    override fun toString(): String = delegate.toString()

    private var timeoutJob: Job? = null

    private var lastState: AttributeState? = null

    init {
        // The state seen during init is compared against Init and then kept, so a call made while
        // it rings reports the ring once.
        lastState = CallState.init
        onStateChanged()
    }
}
