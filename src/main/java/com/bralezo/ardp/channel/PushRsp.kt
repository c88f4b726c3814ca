package com.bralezo.ardp.channel

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

// 推送响应
@Keep
class PushRsp (
    @field:Expose val seq: Int
)
