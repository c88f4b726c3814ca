/*
 * Error response that adds msg, which is null until set inside the class.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

class JsonErrorRsp : JsonWsCommRsp() {
    var msg: String? = null
        private set
}
