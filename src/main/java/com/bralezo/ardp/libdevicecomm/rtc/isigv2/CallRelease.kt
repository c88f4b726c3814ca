package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import com.google.gson.annotations.Expose as SerialFieldAnnotation

/**
 * Private setters mean nothing outside this class assigns cause or cno.
 */
class CallRelease {
    @SerialFieldAnnotation
    var cause: String? = null
        private set

    @SerialFieldAnnotation
    var cno: String? = null
        private set
}
