package agentstatus

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.bralezo.ardp.agent.AgentApp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The agent's settings, each an entry of the "settings" store. */
object AgentSettings {

    /** One entry: its stored value as a flow, with a default while it is unset. */
    class Setting<T>(private val key: Preferences.Key<T>, private val default: T) {
        val flow: Flow<T> get() = AgentApp.context.dataStore.data.map { it[key] ?: default }
        suspend fun set(context: Context, value: T) {
            writeValue(context, key, value)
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
}
