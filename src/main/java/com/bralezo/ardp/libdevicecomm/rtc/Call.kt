/*
 * Describes a call by sid, status, peer and cause, and toString joins all four with commas.
 * Because the class and status are open, subclasses may override the status property.
 */
package com.bralezo.ardp.libdevicecomm.rtc

import androidx.annotation.Keep

@Keep
open class Call(
    val sid: Int,
    open var status: Status,
    var peer: String,
    var cause: Cause
) {
    /**
     * Each string must equal a descriptor exactly; an unknown value such as "ringing" makes first
     * throw NoSuchElementException.
     */
    constructor(
        sid: Int,
        status: String,
        peer: String,
        cause: String
    ) : this(
        sid,
        Status.values().first { it.descriptor == status },
        peer, Cause.values().first { it.descriptor == cause }
    )

    override fun toString(): String = "$sid,$status,$peer,$cause"

    enum class Status(val descriptor: String) {
        INIT("init"),
        RING("ring"),
        ACCEPTED("accepted"),
        ACTIVE("active"),
        HANGUP("hangup");

        override fun toString() = descriptor
    }

    enum class Cause(val descriptor: String) {
        NA("na");

        override fun toString() = descriptor
    }

}
