package com.bralezo.ardp.libdevicecomm.devicelocal

import localsocket.MessageType
import serialization.SerialFieldAnnotation
import k.a_2

/**
 * Cookie response; the cookie string is serialized beside the inherited id.
 */
@a_2
class RspCookies(
    id: Int,
    @SerialFieldAnnotation
    val cookies: String
) : ReqRspMsg(
    id, MessageType.RSP_COOKIES
){
}
