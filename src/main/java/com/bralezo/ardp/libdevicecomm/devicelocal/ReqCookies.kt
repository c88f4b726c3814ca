/*
 * Cookie request on the local socket: an id tagged REQ_COOKIES, with no other data.
 */
package com.bralezo.ardp.libdevicecomm.devicelocal

import localsocket.MessageType
import androidx.annotation.Keep

@Keep
class ReqCookies(
    id: Int
) : ReqRspMsg(
    id,
    MessageType.REQ_COOKIES
){
}
