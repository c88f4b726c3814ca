package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

/**
 * 无线调试端口无效
 */
@Serializable
class PushRelayWadbPortInvalid
