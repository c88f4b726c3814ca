/*
 * Forwards one local ICE candidate to the server as a delivery up message over the session socket
 * in the rtc scope. The candidate's SDP line, m-line index and mid are copied unchanged, and the
 * send result is not checked.
 */
package app.session

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeliveryCandidate
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeliveryContent
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeviceUpMsg
import org.webrtc.IceCandidate

internal suspend fun sendIceCandidateTask(session: RtcSession, candidate: IceCandidate) {
    val v2Msg = DeviceUpMsg.forDelivery(
        content = DeliveryContent(
            candidate = DeliveryCandidate(
                candidate = candidate.sdp,
                sdpMLineIndex = candidate.sdpMLineIndex,
                sdpMid = candidate.sdpMid
            )
        )
    )
    session.sendDeviceUpMsg(session.ws, session.rtcScope, v2Msg)
}
