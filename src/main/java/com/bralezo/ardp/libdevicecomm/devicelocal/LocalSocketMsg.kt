package com.bralezo.ardp.libdevicecomm.devicelocal

import localsocket.MessageType
import k.a_2

/**
 * Base for local socket messages; every subclass fixes its type at construction.
 */
@a_2
open class LocalSocketMsg(
    val type: MessageType,
) {
}
