package com.bralezo.ardp.agent.def.v2

import com.google.gson.annotations.Expose
import util.mask
import kotlinx.serialization.Serializable

/**
 * As a data class, equality and hashing still use the full sid; only toString masks it.
 */
@Serializable
data class NotiSub(@Expose val plat: String, @Expose val sid: String) {

    // The session id is shown only partially
    override fun toString() =
            "$plat:${sid.mask(3, 3, 3)}"

}
