/*
 * Serializable message carrying only a required alias string, with no default.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

@Serializable
data class PushRelayActivationRegister(val alias: String)
