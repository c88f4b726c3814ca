/*
 * Data-channel message of type "action_state_notify" that carries an integer state. Equality and
 * hash use only that state, so two notifications with state 2 compare equal.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

class ActionStateNotifyMsg(private val state: Int) : DataChannelMsg("action_state_notify") {
    override fun toString(): String {
        return "ActionStateNotifyMsg(state=$state)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionStateNotifyMsg) return false
        return state == other.state
    }

    override fun hashCode(): Int {
        return state
    }
}
