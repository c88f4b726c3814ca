package com.bralezo.ardp.libdevicecomm.rtc.isigv2

/** Tells the controller whether it may guide (draw hints on) the device. */
class DataChannelGuideCapNotify(private val hasGuideCap: Boolean)
