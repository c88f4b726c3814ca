/*
 * SDP payload whose type is always the fixed string offer, paired with the given sdp text.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

class DeliverySdp(
    sdp: String) {

    val type: String = "offer"

    val sdp: String = sdp

    override fun toString(): String {
        return "type: $type, sdp: $sdp"
    }
}
