package com.bralezo.ardp.libdevicecomm.devicelocal

import localsocket.MessageType
import com.google.gson.annotations.Expose as SerialFieldAnnotation
import androidx.annotation.Keep as a_2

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
