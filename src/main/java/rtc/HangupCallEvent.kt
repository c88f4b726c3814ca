package rtc

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangNote
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport

/** The user hangs up the call [sid]. */
data class HangupCallEvent(val sid: String, val report: HangReport, val note: HangNote?)
