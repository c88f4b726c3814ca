/*
 * Data-channel message with a null type. With a private setter and a protected constructor,
 * nothing outside the class can create one or change state, which starts at 0; equality and hash
 * use only state.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

class ActionStateRequestMsg protected constructor() : DataChannelMsg(null) {
    var state = 0
        private set
    override fun toString(): String {
        return "ActionStateRequestMsg(state=$state)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionStateRequestMsg) return false
        return state == other.state
    }

    override fun hashCode(): Int {
        return state
    }
}
