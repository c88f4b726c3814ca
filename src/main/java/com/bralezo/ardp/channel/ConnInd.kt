package com.bralezo.ardp.channel

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

// 连接指示
@Keep
data class ConnInd (
    @field:Expose val code: Int,
    @field:Expose val desc: String
)
