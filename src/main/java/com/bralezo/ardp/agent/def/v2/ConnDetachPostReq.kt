/*
 * Keeps optional manual and note values, both defaulting to null, in private properties.
 */
package com.bralezo.ardp.agent.def.v2

internal class ConnDetachPostReq(manual: Boolean? = null, note: String? = null) {
    private var manual: Boolean? = manual
    private var note: String? = note
}
