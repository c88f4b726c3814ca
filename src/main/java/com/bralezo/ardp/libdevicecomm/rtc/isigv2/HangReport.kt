/*
 * Hangup reasons; the value string becomes the report field of CallHangup in
 * DeviceUpMsg.forHangup.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

enum class HangReport(val value: String) {

    Manual("manual"),
    NoAnswer("noanswer"),
    LongIdle("longidle"),
    RtcFail("rtcfail"),
    Exception("exception"),
    RtcBusy("rtcbusy");

    companion object {
    }
}
