package app.rtc

import agentstatus.AppLog
import android.content.ClipboardManager
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelClipboard
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelUpMsg
import app.event.LogoutEvent
import app.session.RtcController
import app.ui.addon.SignInRepository
import com.bralezo.ardp.agent.AgentApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import rtc.HangupCallEvent

/** The agent's calls: runs the RTC controller and acts on what the user and the server ask. */
class RtcAgent(val agentApp: AgentApp) {
    val _rtcController = RtcController(agentApp)

    /** The device's clipboard changes go to the callers of the calls in progress. */
    val clipboardListener = ClipboardListener(agentApp) { text ->
        for (session in _rtcController.sessions.values) {
            session.sendDataChannelMsg(DataChannelUpMsg(clipboard = DataChannelClipboard(text)))
        }
    }

    fun start(scope: CoroutineScope) {
        agentApp.getSystemService(ClipboardManager::class.java)?.addPrimaryClipChangedListener(clipboardListener)
        scope.launch { rtcControllerCoroutine(this@RtcAgent) }
        scope.launch {
            for (event in AgentApp.events) {
                try {
                    handle(event)
                } catch (e: Exception) {
                    AppLog.logError("RtcAgent", "$event failed", e)
                }
            }
        }
    }

    /** A caller dials this device. */
    suspend fun onDial(cno: String, sip: String, alias: String) {
        _rtcController.taskDispatcher.send(null) { _rtcController.ring(cno, sip, alias) }
    }

    private suspend fun handle(event: Any) {
        when (event) {
            is AnswerCallEvent -> _rtcController.calls[event.sid]?.start(event.mode)
            is HangupCallEvent -> _rtcController.calls[event.sid]?.hangUp(event.report, event.note)
            is LogoutEvent -> SignInRepository.signOut()
            else -> AppLog.logWarn("RtcAgent", "unknown event $event")
        }
    }
}
