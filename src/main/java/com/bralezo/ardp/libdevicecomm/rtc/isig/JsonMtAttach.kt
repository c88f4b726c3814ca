/*
 * Message of type "attach" carrying login and device descriptions, either of which may be null.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions.JsonField

class JsonMtAttach(@JsonField private val login: JsonLogin?, @JsonField private val device: JsonDevice?) : JsonWsComm("attach")
