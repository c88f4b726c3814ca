/*
 * Call-activated payload carrying a single exposed relay flag.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import com.google.gson.annotations.Expose

class CallActived(@Expose private val relay: Boolean) {
}
