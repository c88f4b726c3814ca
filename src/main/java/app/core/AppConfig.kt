package app.core

import agentstatus.AgentSettings
import androidx.datastore.preferences.core.booleanPreferencesKey

/** Settings of the RTC engine. */
object AppConfig {
    /** Whether offers put H264 first among the video codecs. */
    val preferH264Codec = AgentSettings.Setting(booleanPreferencesKey("prefer_h264_codec"), false)
}
