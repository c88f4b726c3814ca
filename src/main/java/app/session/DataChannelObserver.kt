package app.session

import agentstatus.AppLog
import org.webrtc.DataChannel
import java.nio.charset.StandardCharsets

/** Receives the controller's messages on the session's data channel. */
class DataChannelObserver(private val session: RtcSession) : DataChannel.Observer {
    override fun onBufferedAmountChange(previousAmount: Long) {}

    override fun onStateChange() {}

    override fun onMessage(buffer: DataChannel.Buffer) {
        val bytes = ByteArray(buffer.data.remaining())
        buffer.data.get(bytes)
        AppLog.logVerbose("Session", "[${session.userId}] data channel: ${String(bytes, StandardCharsets.UTF_8)}")
    }
}
