package com.bralezo.ardp.libdevicecomm.rtc.isigv2

/** Tells the controller that the device's screen was locked. */
class DataChannelScreenLockNotify
