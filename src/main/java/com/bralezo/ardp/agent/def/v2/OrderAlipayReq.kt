/*
 * Serializable request with optional appid and return fields, both null when absent.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The ret property is read and written under the name return.
 */
@Serializable
class OrderAlipayReq(
        val appid: String? = null,
        @SerialName("return") val ret: String? = null
)
