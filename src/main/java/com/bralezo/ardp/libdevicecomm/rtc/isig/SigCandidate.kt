/*
 * Carries one ICE candidate and turns it into WebRTC's IceCandidate. toIceCandidate passes sdpMid
 * before the line index to match that constructor's order.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions

import org.webrtc.IceCandidate

class SigCandidate(private val sdpMLineIndex : Int, @JsonDeserializerWithOptions.JsonField private val sdpMid : String,
                   @JsonDeserializerWithOptions.JsonField private val sdp : String) {
    fun toIceCandidate() : IceCandidate {
        return IceCandidate(sdpMid, sdpMLineIndex, sdp)
    }

    companion object
}
