/*
 * Server part of RemoteConf; both optional Long fields default to null.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

@Serializable
data class ServerConf(
    val newuser: Long? = null,
    val newinst: Long? = null,
)
