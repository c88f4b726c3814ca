package com.bralezo.ardp.agent.def.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions

/**
 * Wrapper for a payload whose bill key holds a nested bill record.
 */
class JsonBillInfoCurr {

    @JsonDeserializerWithOptions.JsonField
    var bill: JsonBillInfo? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JsonBillInfoCurr) return false
        if (bill != other.bill) return false
        return true
    }

    override fun hashCode(): Int {
        return bill?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "JsonBillInfoCurr(bill=$bill)"
    }
}
