/*
 * Serializable class with no properties, so an instance carries no data beyond its type.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

@Serializable
class PushRelayPairCodeInvalid
