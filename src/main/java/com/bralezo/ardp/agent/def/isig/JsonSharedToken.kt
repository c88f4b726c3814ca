package com.bralezo.ardp.agent.def.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions
import com.bralezo.ardp.libdevicecomm.rtc.isig.JsonDevice

/**
 * Deserialized pair of stoken and device. equals compares both fields, and hashCode combines the
 * same two.
 */
class JsonSharedToken {

	@JsonDeserializerWithOptions.JsonField
	private var stoken: String? = null

	@JsonDeserializerWithOptions.JsonField
	private var device: JsonDevice? = null


	override fun toString(): String {
		return "JsonSharedToken(stoken=$stoken, device=$device)"
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is JsonSharedToken) return false

		if (stoken != other.stoken) return false
		if (device != other.device) return false

		return true
	}

	override fun hashCode(): Int {
		var result = stoken?.hashCode() ?: 0
		result = 31 * result + (device?.hashCode() ?: 0)
		return result
	}

}
