/*
 * Data-channel message of type "control_cap_notify" that carries one flag. Equality compares only
 * that flag, and hashCode maps true to 1 and false to 0, so equal messages share a hash.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

class ControlCapNotifyMsg(private val hasControlCap: Boolean) : DataChannelMsg("control_cap_notify") {
    override fun toString(): String {
        return "ControlCapNotifyMsg(hasControlCap=$hasControlCap)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ControlCapNotifyMsg) return false
        return hasControlCap == other.hasControlCap
    }

    override fun hashCode(): Int {
        return if (hasControlCap) 1 else 0
    }
}
