/*
 * Release payload with cause and cno strings, both nullable and read-only from outside.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import com.google.gson.annotations.Expose

class CallRelease {
    @Expose
    var cause: String? = null
        private set

    @Expose
    var cno: String? = null
        private set
}
