package rtc

import com.bralezo.ardp.libdevicecomm.rtc.Call

/** Why the v1 signalling socket could not be opened. */
class EstablishFailure(val cause: Throwable)

/** What the v1 RtcController reports to its owner. */
interface RtcEventListener {
    fun onEstablishingFailure(failure: EstablishFailure?)
    fun onNeedLogin()
    fun onCallStateChange(callInfo: Call?)
    fun onWebSocketClosed(msg: String?)
    fun onAttached()
    fun onGuideCapRequest()
    fun onControlCapRequest()
}
