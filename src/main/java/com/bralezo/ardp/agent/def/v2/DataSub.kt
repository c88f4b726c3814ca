/*
 * Pairs plat and sid values, serializable by kotlinx.serialization and by Gson, with equality and
 * hashing over both fields.
 */
package com.bralezo.ardp.agent.def.v2

import com.google.gson.annotations.Expose
import kotlinx.serialization.Serializable

@Serializable
class DataSub(
    @field:Expose val plat: String,
    @field:Expose val sid: String,
) {
    /**
     * Renders as plat:sid, for example plat "a" and sid "b" give "a:b".
     */
    override fun toString(): String {
        return "$plat:$sid"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DataSub) {
            return false
        }
        if (plat != other.plat) {
            return false
        }
        if (sid != other.sid) {
            return false
        }
        return true
    }

    /**
     * Mixes both fields with multiplier 31, matching equals, so equal instances hash alike in sets
     * and maps.
     */
    override fun hashCode(): Int {
        var result = plat.hashCode()
        result = 31 * result + sid.hashCode()
        return result
    }
}
