package com.bralezo.ardp.channel

import androidx.annotation.Keep as DataModel
import com.google.gson.annotations.Expose as SerialFieldAnnotation

// 连接指示
@DataModel
data class ConnInd (
    @field:SerialFieldAnnotation val code: Int,
    @field:SerialFieldAnnotation val desc: String
)
