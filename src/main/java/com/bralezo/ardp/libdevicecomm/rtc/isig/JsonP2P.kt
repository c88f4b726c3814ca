/*
 * Message of type "p2p" carrying text for the session identified by sid.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions.JsonField

class JsonP2P(val sid: Int, @JsonField val text: String) : JsonWsComm("p2p")
