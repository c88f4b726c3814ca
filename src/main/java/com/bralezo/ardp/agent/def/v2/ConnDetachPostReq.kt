package com.bralezo.ardp.agent.def.v2

/**
 * Both fields are optional and start null.
 */
internal class ConnDetachPostReq {
    private var manual: Boolean? = null
    private var note: String? = null
}
