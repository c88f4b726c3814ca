package actions

import app.rtc.AnswerCallEvent
import app.session.ScreenLockMode
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangNote
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport
import rtc.HangupCallEvent

/** The call service was asked to answer call [cno]: answered without the user (auto). */
suspend fun sendAnswerCall(cno: String) {
    AgentApp.events.send(AnswerCallEvent(cno, ScreenLockMode.Auto))
}

/** The call service was asked to hang up call [cno] with [report] and [note]. */
suspend fun sendHangReport(cno: String, report: HangReport, note: HangNote?) {
    AgentApp.events.send(HangupCallEvent(cno, report, note))
}
