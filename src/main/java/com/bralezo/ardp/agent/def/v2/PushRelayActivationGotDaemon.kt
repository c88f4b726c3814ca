/*
 * Serializable message carrying one required usbConfig string, which has no default.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

@Serializable
data class PushRelayActivationGotDaemon(val usbConfig: String)
