package com.bralezo.ardp.libdevicecomm.rtc.isigv2

/**
 * What a deliver message carries between the device and the controller: an sdp or an ice
 * candidate.
 */
class DeliveryContent(
    val sdp: DeliverySdp? = null,
    val candidate: DeliveryCandidate? = null,
)
