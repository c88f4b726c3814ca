package com.bralezo.ardp.libdevicecomm.rtc.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions.JsonField
import com.google.gson.JsonElement

/**
 * The text of a p2p message: its kind ("call" with a SigCall, "sdp", "candidate" with a
 * SigCandidate) and that kind's body.
 */
class SigMsg(@JsonField val type: String, @JsonField val data: JsonElement)
