/*
 * Login request on the local socket, carrying only an id and the LOGIN type.
 */
package com.bralezo.ardp.libdevicecomm.devicelocal

import localsocket.MessageType
import androidx.annotation.Keep

@Keep
class AskForLogin(
    id: Int
): ReqRspMsg(
    id, MessageType.LOGIN
){
}
