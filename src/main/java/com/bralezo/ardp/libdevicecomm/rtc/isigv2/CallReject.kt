/*
 * Rejection payload with a code and text, readable but not settable from outside.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import com.google.gson.annotations.Expose

class CallReject {
    @Expose
    var code: Int = 0
        private set

    @Expose
    var text: String? = null
        private set
}
