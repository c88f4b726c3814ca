/*
 * Pairs a signalling action string with extra data; both strings take part in equality, hashing
 * and the debug string.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions

/**
 * Only action carries the JsonField annotation; extraData does not.
 */
class SigCall(@JsonDeserializerWithOptions.JsonField val action : String, val extraData : String) {
    /**
     * The single-argument form fills extraData with an empty string, so callers that send only an
     * action still get a non-null value.
     */
    constructor(action : String) : this(action, "")
    override fun toString() : String {
        return "SigCall(action=$action, extraData=$extraData)"
    }

    override fun equals(other : Any?) : Boolean {
        if (this === other) return true
        if (other !is SigCall) return false
        if (this.action != other.action) return false
        if (this.extraData != other.extraData) return false
        return true
    }

    override fun hashCode() : Int {
        var result = action.hashCode()
        result = 31 * result + extraData.hashCode()
        return result
    }
}
