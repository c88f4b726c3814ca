package com.bralezo.ardp.agent.def.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions

/**
 * Bill record filled in by the JsonDeserializerWithOptions deserializer. Kotlin code cannot
 * reassign these vals, so only deserialization changes their defaults.
 */
class JsonBillInfo {

    @JsonDeserializerWithOptions.JsonField
    val bill: String = ""

    @JsonDeserializerWithOptions.JsonField
    private val create = 0

    @JsonDeserializerWithOptions.JsonField
    private val type: String = ""

    @JsonDeserializerWithOptions.JsonField
    private val credit: String = ""

    @JsonDeserializerWithOptions.JsonField
    private val oldexp = 0


    @JsonDeserializerWithOptions.JsonField
    val newexp = 0

    @JsonDeserializerWithOptions.JsonField
    private val oldsec = 0

    @JsonDeserializerWithOptions.JsonField
    private val newsec = 0

    /**
     * Compares all eight fields. hashCode mixes the same eight, so equal records always hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JsonBillInfo) return false
        if (bill != other.bill) return false
        if (create != other.create) return false
        if (type != other.type) return false
        if (credit != other.credit) return false
        if (oldexp != other.oldexp) return false
        if (newexp != other.newexp) return false
        if (oldsec != other.oldsec) return false
        if (newsec != other.newsec) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds each field with a 31 multiplier. Int overflow wraps silently, which is harmless
        // for a hash.
        var result = bill.hashCode()
        result = 31 * result + create
        result = 31 * result + type.hashCode()
        result = 31 * result + credit.hashCode()
        result = 31 * result + oldexp
        result = 31 * result + newexp
        result = 31 * result + oldsec
        result = 31 * result + newsec
        return result
    }

    override fun toString(): String {
        return "JsonBillInfo(bill=$bill, create=$create, type=$type, credit=$credit, oldexp=$oldexp, newexp=$newexp, oldsec=$oldsec, newsec=$newsec)"
    }


}
