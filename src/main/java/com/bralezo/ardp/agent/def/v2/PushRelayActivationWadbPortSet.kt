/*
 * Serializable message carrying one required wadbPort Int, which has no default value.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

@Serializable
data class PushRelayActivationWadbPortSet(val wadbPort: Int)
