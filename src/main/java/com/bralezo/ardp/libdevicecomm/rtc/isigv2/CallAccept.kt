package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import com.google.gson.annotations.Expose as SerialFieldAnnotation

/**
 * Private setters mean nothing outside this class assigns these fields.
 */
class CallAccept {
    @SerialFieldAnnotation
    private var cno: String? = null

    @SerialFieldAnnotation
    var mres: Int = 0
        private set
}
