/*
 * Upward push-relay message holding the pairing result and the port, pairing-code and activation
 * notices as optional payloads, serialized on top of UpDownMsgBase.
 */
package com.bralezo.ardp.agent.def.v2

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.UpDownMsgBase
import kotlinx.serialization.Serializable

/**
 * Each payload defaults to null, so a sender sets only the ones it carries.
 */
@Serializable
class PushRelayUpMsg(
    /** 无线配对结果 */
    private val pairingResult: PushRelayPairingResult? = null,
    /** 消息类型：无线调试端口无效  */
    private val wadbPortInvalid: PushRelayWadbPortInvalid? = null,
    /** 消息类型：配对端口无效  */
    private val pairPortInvalid: PushRelayPairPortInvalid? = null,
    /** 消息类型：配对码无效  */
    private val pairCodeInvalid: PushRelayPairCodeInvalid? = null,
    /** 消息类型：activation数据已变更  */
    private val activationDataChanged: PushRelayActivationDataChanged? = null,
    /** 消息类型：daemon已获取activation数据  */
    private val activationGotDaemon: PushRelayActivationGotDaemon? = null
) : UpDownMsgBase()
