package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import com.google.gson.annotations.Expose as SerialFieldAnnotation

/**
 * report holds a HangReport value; note is empty, not null, when built through forHangup.
 */
class CallHangup(@SerialFieldAnnotation private val report: String,
                 @SerialFieldAnnotation private val note: String?) {
}
