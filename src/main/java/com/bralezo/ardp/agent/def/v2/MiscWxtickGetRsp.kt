/*
 * Serializable response wrapping a single required ticket string.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

@Serializable
data class MiscWxtickGetRsp(val ticket: String)
