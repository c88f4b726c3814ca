/*
 * Touch phases whose ordinals (Start 0, End 1, Move 2) DataChannelTouch compares against.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

enum class TouchAction {
    Start,
    End,
    Move;

    companion object
}
