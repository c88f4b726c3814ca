/*
 * Serializable user record: uid and regtm must be present, while the other fields default to null
 * when absent.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

@Serializable
class UserInfo(
    val uid: String,
    val regtm: Long,
    val flags: Int? = null,
    val nick: String? = null,
    val avatar: String? = null,
    private val uname: String? = null,
    private val telno: String? = null,
    private val email: String? = null
)
