package agentstatus

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.bralezo.ardp.agent.AgentApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.json.Json

/** The agent's settings, each an entry of the "settings" store. */
object AgentSettings {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The whole store, through one collector kept for the process. A DataStore collector that
     * starts while a write is under way can miss that write for good, so the writes wait until
     * this collector has started ([loaded]).
     */
    private val store: StateFlow<Preferences?> by lazy {
        AgentApp.context.dataStore.data.stateIn(scope, SharingStarted.Eagerly, null)
    }

    /** Suspends until the store has been read. */
    suspend fun loaded() {
        store.first { it != null }
    }

    /** One entry: its stored value as a state, with a default while it is unset or not yet read. */
    class Setting<T>(private val key: Preferences.Key<T>, private val default: T) {
        val flow: StateFlow<T> by lazy {
            store.map { it?.get(key) ?: default }.stateIn(scope, SharingStarted.Eagerly, store.value?.get(key) ?: default)
        }

        val state: StateFlow<T> get() = flow

        suspend fun set(context: Context, value: T?) {
            if (value == null) removePreference(context, key) else writeValue(context, key, value)
        }
    }

    val dontShowAgainCompatibilityGuide = Setting(booleanPreferencesKey("dont_show_again_compatibility_guide"), false)
    val dontShowAgainKeepCharging = Setting(booleanPreferencesKey("dont_show_again_keep_charging"), false)
    val dontShowAgainAdbUnableInput = Setting(booleanPreferencesKey("dont_show_again_adb_unable_input"), false)
    val dontShowAgainBatteryOptimization = Setting(booleanPreferencesKey("dont_show_again_battery_optimization"), false)
    val dontShowAgainAllowNotifications = Setting(booleanPreferencesKey("dont_show_again_allow_notifications"), false)
    val dontShowAgainPreventDetection = Setting(booleanPreferencesKey("dont_show_again_prevent_detection"), false)

    suspend fun setDontShowAgainCompatibilityGuide(context: Context, value: Boolean) = dontShowAgainCompatibilityGuide.set(context, value)
    suspend fun setDontShowAgainKeepCharging(context: Context, value: Boolean) = dontShowAgainKeepCharging.set(context, value)
    suspend fun setDontShowAgainAdbUnableInput(context: Context, value: Boolean) = dontShowAgainAdbUnableInput.set(context, value)
    suspend fun setDontShowAgainBatteryOptimization(context: Context, value: Boolean) = dontShowAgainBatteryOptimization.set(context, value)
    suspend fun setDontShowAgainAllowNotifications(context: Context, value: Boolean) = dontShowAgainAllowNotifications.set(context, value)
    suspend fun setDontShowAgainPreventDetection(context: Context, value: Boolean) = dontShowAgainPreventDetection.set(context, value)

    val userId = Setting(stringPreferencesKey("user_id"), "")
    val userRegTm = Setting(longPreferencesKey("user_reg_tm"), 0L)
    val userAvatarUrl = Setting(stringPreferencesKey("user_avatar_url"), "")
    val trialed = Setting(booleanPreferencesKey("trialed"), false)

    /** Whether a daemon that comes back after its death keeps the wake-up service running. */
    val bootDaemonOnDeath = Setting(booleanPreferencesKey("boot_daemon_on_death"), false)

    suspend fun setUserId(context: Context, value: String?) = userId.set(context, value)
    suspend fun setUserRegTm(context: Context, value: Long) = userRegTm.set(context, value)
    suspend fun setUserAvatarUrl(context: Context, value: String?) = userAvatarUrl.set(context, value)
    suspend fun setTrialed(context: Context, value: Boolean) = trialed.set(context, value)

    /** How much TracedLock logs: 0 nothing, 1 locking, 2 and unlocking, 3 entry and exit too. */
    val lockTraceLevel = Setting(intPreferencesKey("lock_trace_level"), 0)

    /** Whether call reports say if audio was on, and whether calls send audio. */
    val reportAudio = Setting(booleanPreferencesKey("report_audio"), false)
    val audioEnabled = Setting(booleanPreferencesKey("audio_enabled"), false)

    val stayScreenAwakeWithRtcConn = Setting(booleanPreferencesKey("stay_screen_awake_with_rtc_conn"), false)
    /** 0 off; 1 and 2 are the two unattended modes. */
    val unattendedMode = Setting(intPreferencesKey("unattended_mode"), 0)
    /** See [app.env.EnvUtils.securityLevel]. */
    val securityLevel = Setting(stringPreferencesKey("security_level"), "stand")
    val antiFraud = Setting(booleanPreferencesKey("anti_fraud"), false)
    val userIdFlow: StateFlow<String> get() = userId.flow

    /** The version of the update package downloaded last. */
    private val downloadedApkVerCode = Setting(intPreferencesKey("downloaded_apk_ver_code"), 0)
    private val downloadedApkVerName = Setting(stringPreferencesKey("downloaded_apk_ver_name"), "")
    suspend fun setDownloadedApkVerCode(context: Context, value: Int) = downloadedApkVerCode.set(context, value)
    suspend fun setDownloadedApkVerName(context: Context, value: String) = downloadedApkVerName.set(context, value)

    /** The last log upload the server took, as JSON. */
    val logReport = Setting(stringPreferencesKey("log_report"), "")
    /** Stores [report] as the last log upload. */
    suspend fun setLogReport(context: Context, report: LogReport) = logReport.set(context, Json.encodeToString(report))
    /** Whether the call service runs as a connected-device service only, without media projection. */
    val foregroundFlag = Setting(booleanPreferencesKey("foreground_flag"), false)
}
