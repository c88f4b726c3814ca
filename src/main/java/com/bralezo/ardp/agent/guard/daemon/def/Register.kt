/*
 * Holds a status, cause and detail, and converts between enum values and their lower-case
 * descriptor text. toString joins the three parts with commas. The string constructor maps each
 * descriptor back to its enum value, which reverses the enum half of that output.
 */
package com.bralezo.ardp.agent.guard.daemon.def

import androidx.annotation.Keep

@Keep
data class Register(
    var status: Status,
    var cause: Cause,
    var detail: String
) {
    /**
     * Matching is exact and case-sensitive, so "Attached" does not match "attached"; when no
     * descriptor matches, first throws NoSuchElementException.
     */
    constructor(
        status: String,
        cause: String,
        detail: String
    ) : this(
        Status.values().first { it.toString() == status },
        Cause.values().first { it.toString() == cause },
        detail
    )

    override fun toString(): String = "$status,$cause,$detail"

    enum class Status(private val descriptor: String) {
        DETACHED("detached"),
        ATTACHED("attached"),
        REJECTED("rejected"),
        KICKED("kicked");
        override fun toString() = descriptor
    }

    enum class Cause(private val descriptor: String) {
        OK("ok"),
        AUTHERR("autherr"),
        KICKOTHER("kickother"),
        KICKMANUUAL("mannual"),
        FAILED("failed"),
        NETWORK_ISSUE("network_issue");
        override fun toString() = descriptor
    }
}
