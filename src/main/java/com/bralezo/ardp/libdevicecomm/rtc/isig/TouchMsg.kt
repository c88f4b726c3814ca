/*
 * Describes one touch point sent over the data channel under the "touch" type, with a pointer id,
 * an action code, a position and a width and height; all six values decide equality and hashing.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

class TouchMsg(private val id: Int, val action: Int, val x: Int, val y: Int,
               val width: Int, val height: Int) : DataChannelMsg("touch") {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TouchMsg) return false
        if (this.id != other.id) return false
        if (this.action != other.action) return false
        if (this.x != other.x) return false
        if (this.y != other.y) return false
        if (this.width != other.width) return false
        if (this.height != other.height) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + action
        result = 31 * result + x
        result = 31 * result + y
        result = 31 * result + width
        result = 31 * result + height
        return result
    }

    /**
     * Unlike the other messages, this debug string omits the class name and uses space-separated
     * key:value pairs.
     */
    override fun toString(): String {
        return "id:$id action:$action x:$x y:$y width:$width height:$height"
    }
}
