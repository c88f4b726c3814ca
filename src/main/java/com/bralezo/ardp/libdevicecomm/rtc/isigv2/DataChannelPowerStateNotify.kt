package com.bralezo.ardp.libdevicecomm.rtc.isigv2

/** Tells the controller about the device's power state. */
class DataChannelPowerStateNotify
