package com.bralezo.ardp.libdevicecomm.rtc.isigv2

/** What the caller sends the device over the data channel; one field is set per message. */
class DataChannelDwMsg(
    val touch: DataChannelTouch? = null,
    val key: DataChannelKey? = null,
    val clipboard: DataChannelClipboard? = null,
    val actionState: DataChannelActionStateReq? = null,
) : UpDownMsgBase() {
    fun isValid() = hasSingleHandler()
}

/** The caller asks to guide or control the device, or to stop (ActionState by ordinal). */
class DataChannelActionStateReq(val state: Int)
