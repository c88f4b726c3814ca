/*
 * Call-accept fields cno and mres; outside code can read mres but never set it.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import com.google.gson.annotations.Expose

class CallAccept {
    @Expose
    private var cno: String? = null

    @Expose
    var mres: Int = 0
        private set
}
