/*
 * Serializable message carrying a pairing code string together with the pairPort number.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

@Serializable
data class PushRelayActivationPair(val pairCode: String, val pairPort: Int)
