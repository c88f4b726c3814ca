package com.bralezo.ardp.libdevicecomm.devicelocal

import localsocket.MessageType
import serialization.SerialFieldAnnotation
import k.a_2

/**
 * Adds the serialized id to a typed message; subclasses pass a fixed type.
 */
@a_2
open class ReqRspMsg : LocalSocketMsg {
    @SerialFieldAnnotation
    val id: Int

    constructor(id: Int, type: MessageType) : super(type) {
        this.id = id
    }
}
