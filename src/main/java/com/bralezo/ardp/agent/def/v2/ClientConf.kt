/*
 * Holds client settings decoded by kotlinx.serialization. Each property maps to a snake_case JSON
 * key through @SerialName. Every property is nullable and defaults to null, so keys missing from
 * the payload decode to null.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClientConf(
    @SerialName("hb_retry") val heartbeatRetry: Int? = null,
    @SerialName("video_bitrate") val videoBitrateConf: BitrateConf? = null,
    @SerialName("customer_service_email") val customerServiceEmail: String? = null,
    @SerialName("log_url") val logUploadUrl: String? = null,
    @SerialName("feedback_url") val officialFeedbackUrl: String? = null,
    @SerialName("ver_diff_url") val officialDiffUrl: String? = null,
    @SerialName("guide_url") private val officialCompatibilityGuideDefaultUrl: String? = null,
    @SerialName("faq_url") val officialFaqUrl: String? = null,
    @SerialName("faq_usb_url") private val officialFaqUsbPlugIssueUrl: String? = null,
    @SerialName("faq_xiaomi_url") private val officialFaqXiaomiIssueUrl: String? = null,
    @SerialName("faq_power_url") private val officialFaqPowerUrl: String? = null,
) {
    companion object {
        /**
         * This constant is kept apart from the constructor: heartbeatRetry itself defaults to
         * null, not to this value.
         */
        const val DEFAULT_HEARTBEAT_RETRY = 3600
        val DEFAULT_VIDEO_BITRATE = BitrateConf()
    }
}
