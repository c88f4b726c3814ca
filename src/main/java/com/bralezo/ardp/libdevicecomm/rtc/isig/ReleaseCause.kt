/*
 * Lists release reasons, each paired with its lowercase cause string.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

enum class ReleaseCause(val cause : String) {
    UNKNOWN("unknown"), HANGUP("hangup"), NOANSWER("noanswer"), OFFLINE("offline"), REATTACH("reattach"), OUTOFBILL(
        "outofbill")
}
