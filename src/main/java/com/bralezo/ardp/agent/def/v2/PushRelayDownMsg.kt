/*
 * Serializable down message extending UpDownMsgBase; its four nullable payload fields all default
 * to null, so any omitted from the input decode as null.
 */
package com.bralezo.ardp.agent.def.v2

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.UpDownMsgBase
import kotlinx.serialization.Serializable

@Serializable
data class PushRelayDownMsg(
    val pairingCode: PushRelayPairingCode? = null,
    val activationRegister: PushRelayActivationRegister? = null,
    val activationWadbPortSet: PushRelayActivationWadbPortSet? = null,
    val activationPair: PushRelayActivationPair? = null,
) : UpDownMsgBase()
