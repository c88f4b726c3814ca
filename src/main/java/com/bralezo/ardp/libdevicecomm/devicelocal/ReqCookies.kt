package com.bralezo.ardp.libdevicecomm.devicelocal

import localsocket.MessageType
import androidx.annotation.Keep as a_2

/**
 * Cookie request; carries only the id, with the type always REQ_COOKIES.
 */
@a_2
class ReqCookies(
    id: Int
) : ReqRspMsg(
    id,
    MessageType.REQ_COOKIES
){
}
