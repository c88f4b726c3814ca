/*
 * Key actions Down and Up, with ordinals 0 and 1.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

enum class KeyAction {
    Down,
    Up;

    companion object
}
