package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 远端下发的配置
 * @property [server]  服务端配置
 * @property [client]  客户端配置，序列化名为 raw
 */
@Serializable
data class RemoteConf(
    val server: ServerConf,
    @SerialName("raw")
    val client: ClientConf,
)
