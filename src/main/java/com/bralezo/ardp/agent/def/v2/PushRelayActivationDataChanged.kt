/*
 * Serializable holder pairing a required Int caps with two nullable port numbers and two nullable
 * error-code strings.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

@Serializable
data class PushRelayActivationDataChanged(
    val caps: Int,
    val wadbPort: Int?,
    val pairPort: Int?,
    val connectErrCode: String?,
    val activationErrCode: String?,
)
