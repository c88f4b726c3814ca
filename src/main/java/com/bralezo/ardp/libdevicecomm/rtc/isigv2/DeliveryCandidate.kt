/*
 * ICE candidate fields as used in WebRTC signalling (candidate line, m-line index and media id),
 * with a readable toString.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

class DeliveryCandidate(
    val candidate: String,
    
    val sdpMLineIndex: Int,
    
    val sdpMid: String) {

    override fun toString(): String {
        return "candidate: $candidate, sdpMLineIndex: $sdpMLineIndex, sdpMid: $sdpMid"
    }
}
