/*
 * Serializable minimum, initial and maximum bitrate, with defaults from the no-argument
 * constructor.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

@Serializable
data class BitrateConf(
    val min: Int,
    val init: Int,
    val max: Int
) {
    /**
     * Defaults: min 40000, init 1000000, max 2000000.
     */
    constructor() : this(40000, 1000000, 2000000)
}
