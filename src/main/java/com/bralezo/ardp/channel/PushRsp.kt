package com.bralezo.ardp.channel

import annotations.DataModel
import serialization.SerialFieldAnnotation

// 推送响应
@DataModel
class PushRsp (
    @field:SerialFieldAnnotation val seq: Int
)
