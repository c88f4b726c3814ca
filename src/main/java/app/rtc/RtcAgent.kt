/*
 * Wires the RTC controller into the app. start registers a clipboard listener, the controller's
 * ring and calls-changed callbacks, the controller coroutine, a loop over AgentApp.events and a
 * screen lock receiver, all in the caller's scope. A dial holds a partial wake lock and queues the
 * ring on the controller's task dispatcher. After that, the set of calls decides whether the
 * foreground RtcService runs. Answer or hang-up events for calls the controller does not hold go
 * to RingingCallsCollector.
 */
package app.rtc

import assist.RingingCallsCollector
import agentstatus.AppLog
import android.content.ClipboardManager
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelClipboard
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import androidx.core.content.ContextCompat
import app.event.LogoutEvent
import app.session.ActiveState
import app.session.RtcController
import app.ui.addon.SignInRepository
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.RtcService
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelScreenLockNotify
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelScreenUnlockNotify
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelUpMsg
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import rtc.HangupCallEvent

/** The agent's calls: runs the RTC controller and acts on what the user and the server ask. */
class RtcAgent(val agentApp: AgentApp) {
    val rtcController = RtcController(agentApp)

    /** The device's clipboard changes go to the callers of the calls in progress. */
    val clipboardListener = ClipboardListener(agentApp) { text ->
        for (session in rtcController.sessions.values) {
            // Each session in progress gets the same text; with no session, the change goes
            // nowhere.
            session.sendDataChannelMsg(DataChannelUpMsg(clipboard = DataChannelClipboard(text)))
        }
    }

    /** Keeps the device awake from a dial until its call is answered or gone. */
    private val ringingLock = agentApp.getSystemService(PowerManager::class.java)!!
        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ardp:ringing").apply { setReferenceCounted(false) }

    fun start(scope: CoroutineScope) {
        agentApp.getSystemService(ClipboardManager::class.java)?.addPrimaryClipChangedListener(clipboardListener)
        // startCallCoroutine runs inside coroutineScope, so the callback returns only when that
        // scope and anything launched in it are done.
        rtcController.onRing = { call -> coroutineScope { startCallCoroutine(this@RtcAgent, call) } }
        rtcController.onCallsChanged = { onCallsChanged() }
        scope.launch { rtcControllerCoroutine(this@RtcAgent) }
        scope.launch {
            for (event in AgentApp.events) {
                // A failing event is logged and the loop moves on, so one bad event does not end
                // the event loop.
                try {
                    handle(event)
                } catch (e: Exception) {
                    AppLog.logError("RtcAgent", "$event failed", e)
                }
            }
        }
        // The callers hear when the screen locks and unlocks.
        ContextCompat.registerReceiver(agentApp, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // onReceive runs on the main thread, so the work moves into the scope.
                scope.launch {
                    when (intent.action) {
                        Intent.ACTION_SCREEN_OFF -> screenLockNotifyCoroutine(DataChannelScreenLockNotify())
                        Intent.ACTION_USER_PRESENT -> screenUnlockNotifyCoroutine()
                    }
                }
            }
        }, IntentFilter(Intent.ACTION_SCREEN_OFF).apply { addAction(Intent.ACTION_USER_PRESENT) }, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /** A caller dials this device. */
    suspend fun onDial(cno: String, sip: String, alias: String) {
        // The timeout caps the wake lock at 60 s even if neither an answer nor a hang-up releases
        // it. The lock is not reference counted, so repeated dials do not stack and one release
        // frees it.
        ringingLock.acquire(RINGING_LOCK_TIMEOUT_MS)
        val rung = CompletableDeferred<Unit>()
        // onCallsChanged runs only once rung completes, and the dispatcher is given rung together
        // with the ring task.
        rtcController.taskDispatcher.send(rung) { rtcController.ring(cno, sip, alias) }
        rung.await()
        onCallsChanged()
    }

    fun releaseRingingLock(reason: String) {
        // The check lets callers release whether or not the lock is still held, for example after
        // its timeout, and logs only a real release.
        if (ringingLock.isHeld) {
            AppLog.logInfo("RtcAgent", "release ringing lock: $reason")
            ringingLock.release()
        }
    }

    /** An active call takes the device into the foreground service; with no call left, it leaves. */
    private suspend fun onCallsChanged() = coroutineScope {
        val calls = rtcController.calls.values
        // There are three cases: any active call starts the service, no calls stops it, and calls
        // that are only ringing change nothing. For example, one ringing call takes neither
        // branch.
        if (calls.any { it.state is ActiveState }) {
            hasActiveCallCoroutine(this@RtcAgent)
            rtcToggleCoroutine(true)
        } else if (calls.isEmpty()) {
            noActiveOrRingingCallCoroutine(this@RtcAgent)
            rtcToggleCoroutine(false)
        }
    }

    /** What the agent's command channel hands back (see [RtcEvent]). */
    fun onRtcEvent(event: RtcEvent) {
        when (event) {
            is RtcEvent.OnScreenLockNotify -> notifyCallers(DataChannelUpMsg(screenLockNotify = event.notify))
            RtcEvent.onScreenUnlock -> notifyCallers(DataChannelUpMsg(screenUnlockNotify = DataChannelScreenUnlockNotify()))
            is RtcEvent.OnRtcToggle -> {
                val service = Intent(agentApp, RtcService::class.java)
                if (event.enable) {
                    // Android requires a service started this way to call startForeground soon
                    // after it starts.
                    ContextCompat.startForegroundService(agentApp, service.setAction("start"))
                } else {
                    agentApp.stopService(service)
                }
            }
        }
    }

    private fun notifyCallers(msg: DataChannelUpMsg) {
        rtcController.sessions.values.forEach { it.sendDataChannelMsg(msg) }
    }

    private suspend fun handle(event: Any) {
        // Calls missing from the controller are passed to RingingCallsCollector by sid, with true
        // for answer and false for hang-up.
        when (event) {
            // A call that another service rings (v1, guard mode) goes to that service.
            is AnswerCallEvent -> rtcController.calls[event.sid]?.start(event.mode) ?: RingingCallsCollector.command(agentApp, event.sid, true)
            is HangupCallEvent -> rtcController.calls[event.sid]?.hangUp(event.report, event.note) ?: RingingCallsCollector.command(agentApp, event.sid, false)
            is LogoutEvent -> SignInRepository.signOut()
            else -> AppLog.logWarn("RtcAgent", "unknown event $event")
        }
    }

    companion object {
        /** The longest a dial keeps the device awake. */
        const val RINGING_LOCK_TIMEOUT_MS = 60_000L
    }
}
