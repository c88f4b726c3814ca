/*
 * Session message with a null type. sid, width, height and turns can be read but not set from
 * outside, and they start at 0 or null; the constructor is protected.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions.JsonField

class JsonSession protected constructor(): JsonWsComm(null) {
    var sid = 0
        private set
    private var access = 0

    @JsonField
    private var caller: JsonLogin? = null
    var width = 0
        private set
    var height = 0
        private set

    var turns: Array<JsonTurn?>? = null
        private set

}
