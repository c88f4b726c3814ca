/*
 * Base for local-socket messages, holding only the MessageType that each subclass passes up.
 */
package com.bralezo.ardp.libdevicecomm.devicelocal

import localsocket.MessageType
import androidx.annotation.Keep

@Keep
open class LocalSocketMsg(
    val type: MessageType,
) {
}
