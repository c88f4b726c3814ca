package com.bralezo.ardp.channel

import annotations.DataModel
import serialization.SerialFieldAnnotation

// 推送请求
@DataModel
data class PushReq (
    @field:SerialFieldAnnotation val seq: Int,
    @field:SerialFieldAnnotation val msg: String
)
