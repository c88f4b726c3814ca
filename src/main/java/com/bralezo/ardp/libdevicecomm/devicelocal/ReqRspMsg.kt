/*
 * Base for local-socket request/response messages. It pairs a caller-chosen id with the message
 * type fixed by each subclass constructor.
 */
package com.bralezo.ardp.libdevicecomm.devicelocal

import localsocket.MessageType
import com.google.gson.annotations.Expose
import androidx.annotation.Keep

@Keep
open class ReqRspMsg : LocalSocketMsg {
    @Expose
    val id: Int

    constructor(id: Int, type: MessageType) : super(type) {
        this.id = id
    }
}
