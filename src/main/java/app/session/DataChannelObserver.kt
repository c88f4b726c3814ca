package app.session

import agentstatus.AppLog
import android.os.Handler
import android.os.Looper
import com.bralezo.ardp.agent.InputService
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ActionState
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelDwMsg
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelUpMsg
import com.google.gson.Gson
import com.google.gson.JsonParseException
import org.webrtc.DataChannel
import java.nio.charset.StandardCharsets

/**
 * Receives the controller's messages on the session's data channel and dispatches them on the
 * main thread: touches and keys to the action runner, clipboard text to the copy handler, and
 * action-state requests to the session.
 */
class DataChannelObserver(private val session: RtcSession) : DataChannel.Observer {
    private val main = Handler(Looper.getMainLooper())

    override fun onBufferedAmountChange(previousAmount: Long) {}

    override fun onStateChange() {
        if (session._dataChannel.state() == DataChannel.State.OPEN) session.channelOpen.complete(Unit)
    }

    override fun onMessage(buffer: DataChannel.Buffer) {
        val bytes = ByteArray(buffer.data.remaining())
        buffer.data.get(bytes)
        val text = String(bytes, StandardCharsets.UTF_8)
        AppLog.logVerbose("Session", "[${session.userId}] data channel: $text")
        val msg = try {
            Gson().fromJson(text, DataChannelDwMsg::class.java)
        } catch (e: JsonParseException) {
            null
        }
        if (msg == null || !msg.isValid()) {
            AppLog.logDebug("Session", "[${session.userId}] invalid data channel msg: $text")
            return
        }
        main.post { dispatch(msg) }
    }

    private fun dispatch(msg: DataChannelDwMsg) {
        msg.touch?.let { session.actionRunner.touch(it) }
        msg.key?.let { session.actionRunner.key(it) }
        msg.clipboard?.let { session.copyClickHandler.copy(it.text) }
        msg.actionState?.let { req ->
            val state = ActionState.values().getOrNull(req.state) ?: return
            // Control needs the accessibility service; without it the state stays as it was.
            if (state != ActionState.Control || InputService.serviceFlow.value != null) {
                session.actionState = state
            }
            session.sendDataChannelMsg(DataChannelUpMsg.forActionState(session.actionState))
        }
    }
}
