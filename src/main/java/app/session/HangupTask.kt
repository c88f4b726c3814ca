/*
 * Ends a call at most once per session, sending the server a hangup up message with the report and
 * optional note.
 */
package app.session

import agentstatus.AppLog
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeviceUpMsg
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangNote
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport

/**
 * Session方式呼び出しの終話.
 */
internal suspend fun hangupTask(
    session: RtcSession,
    report: HangReport,
    note: HangNote?,
) {
    if (session.isHungUp) {
        return
    }
    // The flag is set before the suspending send, so a repeat call returns early.
    session.isHungUp = true
    AppLog.logVerbose("Session", "hangup call: [${session.call}], report: ${report}, note: ${note}")

    val v2Msg = DeviceUpMsg.forHangup(report = report, note = note)
    val success = session.sendDeviceUpMsg(session.ws, session.rtcScope, v2Msg)
    if (success) {
        AppLog.logVerbose("Session", "hangup sent, the server releases the call")
    } else {
        AppLog.logDebug("Session", "ws sendDeviceUpMsg failed")
        // The server cannot release the call, so it is finished locally.
        session.finishCall()
    }
}
