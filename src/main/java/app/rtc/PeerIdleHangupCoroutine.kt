package app.rtc

import app.session.CallSession2
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangNote
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport

/** Hangs up the active call after the peer idle timeout. */
internal suspend fun peerIdleHangupCoroutine(callHandler: CallSession2) {
    org.slf4j.LoggerFactory.getLogger("RtcAgent").info("Hangup active call by peer idle timeout")
    // Report and note together record this hangup as a long-idle peer timeout.
    callHandler.hangUp(HangReport.LongIdle, HangNote.PeerIdleTimeout)
}
