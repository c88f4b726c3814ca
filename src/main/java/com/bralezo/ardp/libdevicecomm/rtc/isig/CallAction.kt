/*
 * Maps each call action to the lower-case string held in command.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

enum class CallAction(val command: String) {
    INIT("init"),
    RING("ring"),
    ACCEPT("accept"),
    HANGUP("hangup")
}
