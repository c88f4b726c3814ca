/*
 * Value type holding proto and addr, both marked JsonField, plus a nullable user and pass.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions.JsonField

data class JsonTurn(
    @JsonField val proto: String,
    @JsonField val addr: String,
    val user: String?,
    val pass: String?
)
