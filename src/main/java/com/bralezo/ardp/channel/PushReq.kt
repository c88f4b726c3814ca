package com.bralezo.ardp.channel

import androidx.annotation.Keep as DataModel
import com.google.gson.annotations.Expose as SerialFieldAnnotation

// 推送请求
@DataModel
data class PushReq (
    @field:SerialFieldAnnotation val seq: Int,
    @field:SerialFieldAnnotation val msg: String
)
