/*
 * TURN server credentials: a URL list plus user and pass, all nullable and read-only from outside.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import com.google.gson.annotations.Expose

class TurnInfo {
    var pass: String? = null
        private set

    @Expose
    var urls: Array<String>? = null
        private set
    var user: String? = null
        private set
}
