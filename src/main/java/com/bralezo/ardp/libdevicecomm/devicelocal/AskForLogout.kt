/*
 * Logout request on the local socket: an id plus the LOGOUT type, nothing else.
 */
package com.bralezo.ardp.libdevicecomm.devicelocal

import localsocket.MessageType
import androidx.annotation.Keep

@Keep
class AskForLogout(
    id: Int
): ReqRspMsg(
    id,
    MessageType.LOGOUT
) {
}
