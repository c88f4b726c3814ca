/*
 * Base for parsed responses: the JSON-bound ec field is exposed read-only as errorCode, and it is
 * 0 unless the payload sets it.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions

open class JsonWsCommRsp
protected constructor() : JsonWsComm(null) {

    @JsonDeserializerWithOptions.JsonField
    private var ec : Int = 0

    val errorCode : Int
        get() = ec
}
