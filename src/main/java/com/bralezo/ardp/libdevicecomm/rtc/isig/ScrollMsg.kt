/*
 * Holds one scroll event from the data channel: a position, a delta on each axis, and a width and
 * height. All six fields are private and default to 0, and together they decide equality, hashing
 * and the debug string.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

class ScrollMsg
protected constructor() : DataChannelMsg(null) {

    private var x : Int = 0
    private var y : Int = 0
    private var deltaX : Int = 0
    private var deltaY : Int = 0
    private var width : Int = 0
    private var height : Int = 0
    override fun toString() : String {
        return "ScrollMsg(x=$x, y=$y, deltaX=$deltaX, deltaY=$deltaY, width=$width, height=$height)"
    }

    override fun equals(other : Any?) : Boolean {
        if (this === other) return true
        if (other !is ScrollMsg) return false
        if (this.x != other.x) return false
        if (this.y != other.y) return false
        if (this.deltaX != other.deltaX) return false
        if (this.deltaY != other.deltaY) return false
        if (this.width != other.width) return false
        if (this.height != other.height) return false
        return true
    }

    // Folds the six fields in order with multiplier 31, e.g. x=1 and all others 0 gives 31^5 =
    // 28629151; Int overflow wraps silently and only changes the hash value.
    override fun hashCode() : Int {
        var result = x
        result = 31 * result + y
        result = 31 * result + deltaX
        result = 31 * result + deltaY
        result = 31 * result + width
        result = 31 * result + height
        return result
    }
}
