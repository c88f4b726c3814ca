/*
 * Downlink message that may carry a push request, a connection indication, or neither.
 */
package com.bralezo.ardp.channel

import androidx.annotation.Keep

// 下行消息
@Keep
data class DownMsg (
    val push: PushReq?,
    val info: ConnInd?
) {
    companion object {
        const val TAG = "DownMsg"
    }
}
