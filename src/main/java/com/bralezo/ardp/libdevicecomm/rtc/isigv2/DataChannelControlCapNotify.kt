package com.bralezo.ardp.libdevicecomm.rtc.isigv2

/** Tells the controller whether it may control the device. */
class DataChannelControlCapNotify(private val hasControlCap: Boolean)
