/*
 * Serializable response holding an integer code and its accompanying text.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

@Serializable
data class ErrRsp(val code: Int, val text: String)
