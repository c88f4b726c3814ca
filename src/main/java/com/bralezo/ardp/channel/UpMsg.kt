/*
 * Uplink message that serializes itself, with its optional push response, to JSON through Gson.
 */
package com.bralezo.ardp.channel

import androidx.annotation.Keep
import com.google.gson.Gson

// 上行消息
@Keep
class UpMsg {
    var push: PushRsp? = null
    fun toJson(): String {
        return Gson().toJson(this)
    }

    companion object
}
