/*
 * Hangup payload pairing a report string with an optional note; DeviceUpMsg.forHangup builds it.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import com.google.gson.annotations.Expose

class CallHangup(@Expose private val report: String,
                 @Expose private val note: String?) {
}
