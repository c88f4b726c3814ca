package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import com.google.gson.annotations.Expose as SerialFieldAnnotation

/**
 * Private setters mean nothing outside this class assigns code or text.
 */
class CallReject {
    @SerialFieldAnnotation
    var code: Int = 0
        private set

    @SerialFieldAnnotation
    var text: String? = null
        private set
}
