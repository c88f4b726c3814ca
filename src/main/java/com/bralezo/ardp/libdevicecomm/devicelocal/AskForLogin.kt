package com.bralezo.ardp.libdevicecomm.devicelocal

import localsocket.MessageType
import androidx.annotation.Keep as a_2

/**
 * Carries only the id; the message type is always LOGIN.
 */
@a_2
class AskForLogin(
    id: Int
): ReqRspMsg(
    id, MessageType.LOGIN
){
}
