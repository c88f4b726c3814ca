/*
 * Value type holding unattended, tech, access, width, height and alias; only alias carries the
 * JsonField mark.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions.JsonField

data class JsonDevice(
    val unattended: Int,
    val tech: Int,
    val access: Int,
    val width: Int,
    val height: Int,
    @JsonField val alias: String
)
