/*
 * Pairs a cid with a msg, both serializable through kotlinx.serialization and marked @Expose for
 * Gson.
 */
package com.bralezo.ardp.agent.def.v2

import com.google.gson.annotations.Expose
import kotlinx.serialization.Serializable

@Serializable
internal class ConnRelayReq(
    @field:Expose val cid: String,
    @field:Expose val msg: String,
)
