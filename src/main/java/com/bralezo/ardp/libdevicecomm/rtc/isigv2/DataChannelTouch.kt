/*
 * Touch event received over the data channel, and its conversion to an InputEvent scaled to the
 * local screen size.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import input.InputEvent
import input.MotionAction
import com.bralezo.ardp.libdevicecomm.rtc.Size

class DataChannelTouch {
    private var id = 0
    var action: Int = 0
        private set
    var x: Int = 0
        private set
    var y: Int = 0
        private set
    var width: Int = 0
        private set
    var height: Int = 0
        private set

    fun toInputEvent(size: Size): InputEvent {
        // Local height over sent height, e.g. 1920 / 960 = 2.0, so x=100, y=50 becomes 200, 100.
        // Width is ignored, so x also scales by height. A sent height of 0 gives Infinity or NaN.
        val ratio = size.height.toFloat() / this.height
        // Compared by TouchAction ordinal: 0 is Start, 2 is Move, and anything else, including 1
        // (End) or unknown values, becomes End.
        val action =
            if (this.action == TouchAction.Start.ordinal) MotionAction.Start
            else if (this.action == TouchAction.Move.ordinal) MotionAction.Move
            else MotionAction.End
        return InputEvent(action, 0, (this.x * ratio).toInt(), (this.y * ratio).toInt())
    }

    override fun toString(): String {
        return "DataChannelTouch(id=$id, action=$action, x=$x, y=$y, width=$width, height=$height)"
    }
}
