/*
 * Holds attach-response values that are read-only outside, because each setter is private.
 */
package com.bralezo.ardp.agent.def.v2

internal class ConnAttachPostRsp {
    var appins: Int? = null
        private set

    var attsec: Int = 0
        private set

    var sub: DataSub? = null
        private set
}
