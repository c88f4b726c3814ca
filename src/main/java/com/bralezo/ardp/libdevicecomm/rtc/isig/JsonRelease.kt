/*
 * Message of type "release" carrying a cause string for session sid.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions.JsonField

class JsonRelease(val sid: Int, @JsonField val cause: String) : JsonWsComm("release")
