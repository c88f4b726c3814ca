package com.bralezo.ardp.libdevicecomm.devicelocal

import localsocket.MessageType
import com.google.gson.annotations.Expose as SerialFieldAnnotation
import androidx.annotation.Keep as a_2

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
