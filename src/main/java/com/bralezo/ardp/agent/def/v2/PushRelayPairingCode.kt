package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

/**
 * 无线配对码
 */
@Serializable
class PushRelayPairingCode(
    private val code: String
)
