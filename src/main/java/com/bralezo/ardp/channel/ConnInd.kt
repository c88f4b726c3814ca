package com.bralezo.ardp.channel

import annotations.DataModel
import serialization.SerialFieldAnnotation

// 连接指示
@DataModel
data class ConnInd (
    @field:SerialFieldAnnotation val code: Int,
    @field:SerialFieldAnnotation val desc: String
)
