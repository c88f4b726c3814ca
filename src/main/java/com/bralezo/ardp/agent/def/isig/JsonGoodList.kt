package com.bralezo.ardp.agent.def.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions

class JsonGoodList {

    @JsonDeserializerWithOptions.JsonField
    var goods: Array<JsonGoodInfo>? = null

    override fun toString(): String {
        // contentToString prints each element, and prints null when goods is null.
        return "JsonGoodList(goods=${goods.contentToString()})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JsonGoodList) return false

        if (goods != other.goods) return false

        return true
    }

    override fun hashCode(): Int {
        // contentHashCode returns 0 for a null array.
        return goods.contentHashCode()
    }

}
