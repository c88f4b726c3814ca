/*
 * Tells the server the call is active, with the relay flag marking a TURN connection; the send
 * result is ignored.
 */
package app.session

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.CallActived
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeviceUpMsg

internal suspend fun sendCallActivedTask(session: RtcSession, isTurnConnected: Boolean) {
    val msg = DeviceUpMsg(
        actived = CallActived(relay = isTurnConnected)
    )
    session.sendDeviceUpMsg(session.ws, session.rtcScope, msg)
}
