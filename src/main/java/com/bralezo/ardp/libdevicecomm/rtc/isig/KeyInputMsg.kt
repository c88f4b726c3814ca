/*
 * Holds one key event received as a data-channel message. All four fields default to 0 and have no
 * public setters, and together they decide equality, hashing and the debug string.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

class KeyInputMsg
protected constructor() : DataChannelMsg(null) {

    var action : Int = 0
        private set
    var keycode : Int = 0
        private set
    private var repeat : Int = 0
    private var metaState : Int = 0
    override fun toString() : String {
        return "KeyInputMsg(action=$action, keycode=$keycode, repeat=$repeat, metaState=$metaState)"
    }

    override fun equals(other : Any?) : Boolean {
        if (this === other) return true
        if (other !is KeyInputMsg) return false
        if (this.action != other.action) return false
        if (this.keycode != other.keycode) return false
        if (this.repeat != other.repeat) return false
        if (this.metaState != other.metaState) return false
        return true
    }

    // Folds the fields in declaration order with multiplier 31, e.g. action 1, keycode 2, repeat
    // 0, metaState 0 gives 1, then 33, then 1023, then 31713.
    override fun hashCode() : Int {
        var result = action
        result = 31 * result + keycode
        result = 31 * result + repeat
        result = 31 * result + metaState
        return result
    }
}
