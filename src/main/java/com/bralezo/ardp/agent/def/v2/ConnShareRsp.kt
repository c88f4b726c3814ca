package com.bralezo.ardp.agent.def.v2

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions

/** The answer to a share request: the token a caller uses to reach this device. */
class ConnShareRsp {
    @JsonDeserializerWithOptions.JsonField
    val shareToken: String? = null
}
