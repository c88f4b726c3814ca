package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import com.google.gson.annotations.Expose as SerialFieldAnnotation

/**
 * A single serialized flag, fixed at construction.
 */
class CallAnswer(@SerialFieldAnnotation private val auto: Boolean) {
}
