package com.bralezo.ardp.libdevicecomm.rtc.isigv2

/** What the server sends the device on a call's socket; one field is set per message. */
class ServerDwMsg(
    val ring: CallRing? = null,
    val release: CallRelease? = null,
    val reject: CallReject? = null,
    val deliver: CallDeliver? = null,
) : UpDownMsgBase() {
    fun isValid() = hasSingleHandler()
}

/** The server rings the device: the call, who calls, and the TURN servers to reach them through. */
class CallRing(val cno: String, val alias: String, val turns: Array<TurnInfo>? = null)
