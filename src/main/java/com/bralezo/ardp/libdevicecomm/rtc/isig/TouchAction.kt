/*
 * Maps a numeric touch action code to START, END or MOVE by ordinal; any code outside 0 to 2 falls
 * back to END.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

enum class TouchAction {
    START, END, MOVE;


    companion object {
        fun fromOrdinal(ordinal : Int) : TouchAction {
            for (action in values()) {
                if (action.ordinal == ordinal) {
                    return action
                }
            }
            return END
        }
    }
}
