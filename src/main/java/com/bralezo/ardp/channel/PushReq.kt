package com.bralezo.ardp.channel

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

// 推送请求
@Keep
data class PushReq (
    @field:Expose val seq: Int,
    @field:Expose val msg: String
)
