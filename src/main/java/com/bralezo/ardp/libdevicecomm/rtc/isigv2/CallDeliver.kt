/*
 * Delivery payload wrapping a nullable content string, which DeviceUpMsg fills with JSON text.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import com.google.gson.annotations.Expose

class CallDeliver(@Expose val content: String?) {
}
