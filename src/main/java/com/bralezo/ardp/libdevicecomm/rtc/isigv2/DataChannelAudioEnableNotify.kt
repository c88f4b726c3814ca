package com.bralezo.ardp.libdevicecomm.rtc.isigv2

/** Tells the controller whether the device sends audio. */
class DataChannelAudioEnableNotify(private val enabled: Boolean)
