package com.bralezo.ardp.libdevicecomm.devicelocal

import localsocket.MessageType
import androidx.annotation.Keep as a_2

/**
 * Base for local socket messages; every subclass fixes its type at construction.
 */
@a_2
open class LocalSocketMsg(
    val type: MessageType,
) {
}
