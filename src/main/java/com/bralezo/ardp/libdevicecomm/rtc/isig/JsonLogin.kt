/*
 * Identifies a client by agent, vercode and vername, plus the device model read from Build.MODEL
 * at construction and the fixed platform "android". equals, hashCode and toString all use the same
 * six fields. Two instances built on one device with the same arguments are therefore equal and
 * hash alike.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

import android.os.Build

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions.JsonField

class JsonLogin(
    @JsonField private val agent: String,
    private val vercode: Int,
    @JsonField private val vername: String
) {

    @JsonField private val model: String = Build.MODEL;

    @JsonField
    private val platform = "android";

    /**
     * Always null, because it is a val initialised to null, yet it still takes part in equality,
     * hashing and toString, where a null contributes 0 to the hash.
     */
    private val ipAddress: String? = null

    override fun hashCode(): Int {
        var result = agent.hashCode()
        result = 31 * result + vercode
        result = 31 * result + vername.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + (ipAddress?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "JsonLogin(agent=$agent, vercode=$vercode, vername=$vername, model=$model, platform=$platform, ipAddress=$ipAddress)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JsonLogin) return false

        if (agent != other.agent) return false
        if (vercode != other.vercode) return false
        if (vername != other.vername) return false
        if (model != other.model) return false
        if (platform != other.platform) return false
        if (ipAddress != other.ipAddress) return false

        return true
    }
}
