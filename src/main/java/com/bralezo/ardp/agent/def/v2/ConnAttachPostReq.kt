/*
 * Carries attach-request values as private constructor properties and implements DevStat; manual
 * and depsub may be left out and default to null.
 */
package com.bralezo.ardp.agent.def.v2

internal class ConnAttachPostReq(
    private val manual: Boolean? = null,
    private val cursub: DataSub,
    private val depsub: DataSub? = null,
    private val notify: NotiSub,
    private val note: String,
    private val attend: Boolean,
    private val work: String,
    private val actions: Array<String>,
) : DevStat
