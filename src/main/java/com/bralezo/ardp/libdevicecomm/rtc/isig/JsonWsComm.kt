package com.bralezo.ardp.libdevicecomm.rtc.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions.JsonField

/*
Base of the JSON messages, tagged by type
*/
open class JsonWsComm(@JsonField val type: String?)
