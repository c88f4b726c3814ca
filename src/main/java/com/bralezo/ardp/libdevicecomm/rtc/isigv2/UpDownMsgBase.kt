package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

abstract class UpDownMsgBase {

    /** True when exactly one of the message's properties is set. */
    fun hasSingleHandler(): Boolean {
        var count = 0
        // Reflection counts every member property, private constructor values included.
        for (property in this::class.memberProperties) {
            // Stops at the second non-null property instead of scanning the rest.
            property.isAccessible = true
            if (property.getter.call(this) != null && ++count > 1) {
                return false
            }
        }
        // No non-null property also gives false.
        return count == 1
    }
}
