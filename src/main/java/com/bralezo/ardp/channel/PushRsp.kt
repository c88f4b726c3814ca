package com.bralezo.ardp.channel

import androidx.annotation.Keep as DataModel
import com.google.gson.annotations.Expose as SerialFieldAnnotation

// 推送响应
@DataModel
class PushRsp (
    @field:SerialFieldAnnotation val seq: Int
)
