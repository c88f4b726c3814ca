/*
 * Serializable order request extending UpDownMsgBase, with optional trial, alipay and weixin parts
 * that each default to null.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.UpDownMsgBase

@Serializable
class UserOrderPostReq(
    private val trial: OrderTrialReq? = null,
    private val alipay: OrderAlipayReq? = null,
    private val weixin: OrderWeixinReq? = null
) : UpDownMsgBase() {

    /**
     * Builds a trial-only order, leaving both payment parts null.
     */
    constructor(trial: OrderTrialReq) : this(
        trial = trial,
        alipay = null,
        weixin = null
    )
}
