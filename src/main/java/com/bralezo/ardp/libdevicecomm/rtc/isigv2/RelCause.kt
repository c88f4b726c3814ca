/*
 * Call release causes, each tied to a string value. The value is private, so code outside the enum
 * can't read it, and this file defines no lookup from string to cause.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

enum class RelCause(private val value: String) {
    Unknown("unknown"),
    CltManual("ctlmanual"),
    DevManual("devmanual"),
    CltFail("ctlfail"),
    DevFail("devfail"),
    RtcFail("rtcFail"),
    LongIdle("longidle"),
    PushFail("pushfail"),
    NoResponse("noresponse"),
    NoAnswer("noanswer"),
    RtcTimeout("rtctimeout"),
    CltDrop("cltdrop"),
    DevDrop("devdrop"),
    DevDetch("devdetch"),
    OutOfBill("outofbill"),
    AdminOper("adminoper"),
    Internal("internal");

    companion object
}
