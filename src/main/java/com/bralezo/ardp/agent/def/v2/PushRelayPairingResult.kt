package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

/**
 * 无线配对结果
 */
@Serializable
class PushRelayPairingResult(
    private val needReinput: Boolean,
    private val success: Boolean,
    private val errMsg: String
)
