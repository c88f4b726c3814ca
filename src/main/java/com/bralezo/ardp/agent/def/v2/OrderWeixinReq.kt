/*
 * Serializable request with an optional appId that defaults to null.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

@Serializable
class OrderWeixinReq(
        val appId: String? = null
)
