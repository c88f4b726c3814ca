/*
 * Lists three action states; the empty companion object lets extensions be declared on ActionState
 * itself.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

enum class ActionState {
    NONE,
    GUIDE,
    CONTROL;
    companion object
}
