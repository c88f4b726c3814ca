/*
 * Cookie response on the local socket: the cookies string, plus an id and the RSP_COOKIES type set
 * through ReqRspMsg.
 */
package com.bralezo.ardp.libdevicecomm.devicelocal

import localsocket.MessageType
import com.google.gson.annotations.Expose
import androidx.annotation.Keep

@Keep
class RspCookies(
    id: Int,
    @Expose
    val cookies: String
) : ReqRspMsg(
    id, MessageType.RSP_COOKIES
){
}
