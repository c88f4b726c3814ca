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
    // hungUp is set before the send, so later calls return early and the hangup message goes out
    // at most once.
    if (session.hungUp) {
        return
    }
    session.hungUp = true
    AppLog.logVerbose("Session", "hangup call: [${session.callInfo}], report: ${report}, note: ${note}")

    val v2Msg = DeviceUpMsg.forHangup(hangReport = report, hangNote = note)
    val success = session.sendDeviceUpMsg(session.webSocket, session.rtcScope, v2Msg)
    // If the hangup message is sent, StartSessionLambda is queued. If the send fails, the call is
    // ended locally instead.
    if (success) {
        session.workScope.execute {
            app.session.StartSessionLambda()
        }
    } else {
        AppLog.logDebug("Session", "ws sendDeviceUpMsg failed")
        session.endCall()
    }
}
