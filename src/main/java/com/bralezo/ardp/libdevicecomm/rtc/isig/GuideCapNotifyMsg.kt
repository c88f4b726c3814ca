/*
 * Data-channel message of type "guide_cap_notify" that carries one flag. Equality compares only
 * the flag, and the hash is 1 for true and 0 otherwise, which matches equals.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

class GuideCapNotifyMsg(private val hasGuideCap: Boolean) : DataChannelMsg("guide_cap_notify") {
    override fun toString(): String {
        return "GuideCapNotifyMsg(hasGuideCap=$hasGuideCap)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuideCapNotifyMsg) return false
        return hasGuideCap == other.hasGuideCap
    }

    override fun hashCode(): Int {
        return if (hasGuideCap) 1 else 0
    }
}
