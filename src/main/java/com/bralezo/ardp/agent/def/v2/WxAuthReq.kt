/*
 * Serializable WeChat login request; autoReg is written under the name autoreg, and stay and
 * autoReg default to true.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WxAuthReq(
    private val appid: String,
    private val code: String,
    private val termid: String,
    private val stay: Boolean = true,
    @SerialName("autoreg") private val autoReg: Boolean = true
) {

    /**
     * Takes only code and termid, filling appid with a fixed string.
     */
    constructor(code: String, termid: String) : this("YOUR_WECHAT_APP_ID", code, termid)
}
