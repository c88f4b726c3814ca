package app.session

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangNote
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport

internal class HangupCoroutine(
    private val call: CallSession,
    private val report: HangReport,
    private val note: HangNote?
) {
    suspend fun run() {
        // One-shot: the flag is set before calling onHangup, so repeated hangups return early.
        if (call.hungUp) return

        call.hungUp = true
        if (report == HangReport.Manual) {
            call.manualHangup = true
        }
        call.onHangup?.invoke(report, note)
    }
}
