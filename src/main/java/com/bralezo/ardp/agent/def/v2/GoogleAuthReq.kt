/*
 * Serializable request with required idtoken and nonce fields, while stay and autoreg both default
 * to true.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GoogleAuthReq(@SerialName("idtoken") val idToken: String, val stay: Boolean = true,
                         @SerialName("autoreg") val autoReg: Boolean = true, val nonce: String)
