package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import com.google.gson.annotations.Expose as SerialFieldAnnotation

/**
 * Holds JSON text, which DeviceUpMsg.forDelivery builds with Gson.
 */
class CallDeliver(@SerialFieldAnnotation val content: String?) {
}
