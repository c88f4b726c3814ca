package app.session

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeliveryContent
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeliverySdp
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeviceUpMsg

internal class SdpSendCoroutine(
    private val session: RtcSession,
    private val sdp: String?
) {
    suspend fun run() {
        // sdp must be non-null; a null throws here before any message is sent.
        val content = DeliveryContent(sdp = DeliverySdp(sdp!!))
        val msg = DeviceUpMsg.forDelivery(content)
        RtcSession.handleDeliveryMsg(session, session.remoteId, session.callInfo, msg)
    }
}
