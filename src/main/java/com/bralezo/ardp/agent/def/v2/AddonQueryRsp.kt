/*
 * Serializable response naming an addon's package, path and version.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

@Serializable
data class AddonQueryRsp(
    val pkg: String,
    val path: String,
    val ver: Int
)
