package agentstatus

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import app.call.notify.ApiConfig
import com.bralezo.ardp.agent.AgentApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * A top-level delegate keeps one DataStore per process for the "settings" file, since DataStore
 * allows only one active instance per file.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

suspend fun resetDontShowAgainFlags(
    context: Context
) {

    val settings = AgentSettings
    settings.setDontShowAgainCompatibilityGuide(context ,false)
    // Keep-charging is set to true and every other flag to false.
    settings.setDontShowAgainKeepCharging(context ,true)
    settings.setDontShowAgainAdbUnableInput(context ,false)
    settings.setDontShowAgainBatteryOptimization(context ,false)
    settings.setDontShowAgainAllowNotifications(context ,false)
    settings.setDontShowAgainPreventDetection(context ,false)
}

suspend fun readBoolean(
    context: Context ,
    prefKey: PrefKey
    ): Any? = readPreference(context ,booleanPreferencesKey(prefKey.keyName))

suspend fun readStringKey(context: Context ,keyName: String): Any? =
    readPreference(context ,stringPreferencesKey(keyName))

suspend fun <T> readPreference(
    context: Context ,
    key: Preferences.Key<T>
): T? = context.dataStore.data.map { it[key] }.first()

suspend fun readInt(
    context: Context ,
    prefKey: PrefKey
    ): Any? = readPreference(context ,intPreferencesKey(prefKey.keyName))

suspend fun readString(
    context: Context ,
    prefKey: PrefKey
    ): Any? = readPreference(context ,stringPreferencesKey(prefKey.keyName))

suspend fun readLong(
    context: Context ,
    prefKey: PrefKey
    ): Any? = readPreference(context ,longPreferencesKey(prefKey.keyName))

// Removes the key and returns the value it held before.
suspend fun <T> removePreference(context: Context ,key: Preferences.Key<T>): T? {
    var removed: T? = null
    AgentSettings.loaded()
    // edit suspends until the change is stored, so the captured value is set before it is
    // returned.
    context.dataStore.edit { removed = it.remove(key) }
    return removed
}

suspend fun <T> writeValue(context: Context ,key: Preferences.Key<T> ,value: T): Preferences =
    withContext(Dispatchers.IO) {
        AgentSettings.loaded()
        // Returns the preferences as they are after this edit.
        context.dataStore.edit { it[key] = value }
    }

suspend fun writeInt(
    context: Context ,
    prefKey: PrefKey ,
    value: Int
) = writeValue(context ,intPreferencesKey(prefKey.keyName) ,value)

suspend fun writeLong(
    context: Context ,
    prefKey: PrefKey ,
    value: Long
) = writeValue(context ,longPreferencesKey(prefKey.keyName) ,value)

suspend fun writeBoolean(context: Context ,key: PrefKey ,value: Boolean) =
    writeValue(context ,booleanPreferencesKey(key.keyName) ,value)

// Runs one upgrade step of the stored preferences and returns the version it upgraded to, or 0.
suspend fun migrate(context: AgentApp): Int {
    val oldVersion = readPreference(context ,intPreferencesKey("version_code"))
    if (oldVersion == null)
    {
            AppLog.logTrace(
                "datastore.kt" ,
                "new installation of the app, no need to upgrade"
            )

        // A fresh install stores the current version, so no upgrade step ever runs on it.
        writeInt(context ,PrefKey.VERSION_CODE ,AgentApp.versionCode)
        return 0
    }
    AppLog.logTrace("datastore.kt" ,"onUpgrade: oldVersion:$oldVersion")
    if (oldVersion < 436)
    {
        // The old "is_unattended" entry is copied, not removed. A missing value counts as false.
        val data = readPreference(context ,booleanPreferencesKey("is_unattended"))
        writeBoolean(context ,PrefKey.IS_ADB ,data ?: false)
        writeInt(context ,PrefKey.VERSION_CODE ,436)
        val agreed = readPreference(context ,booleanPreferencesKey("agreed"))
        // AGREED_VERSION is only written when "agreed" was stored as true. Otherwise it stays
        // unset.
        if (agreed ?: false)
        {
            writeInt(context ,PrefKey.AGREED_VERSION ,1)
        }
        return 436
    }
    if (oldVersion < 470)
    {
        writeInt(context ,PrefKey.VERSION_CODE ,470)
        return 470
    }
    if (oldVersion < 843)
    {
        try
        {
            val data =
                readPreference(context ,intPreferencesKey("addon_ver_code"))
            if (data != null)
            {
                // The int entry is removed before the long is written. If both share a name, the
                // new value then survives.
                removePreference(context ,intPreferencesKey("addon_ver_code"))
                writeLong(context ,PrefKey.ADDON_VER_CODE ,data.toLong())
            }
        } catch (ex: Exception) {
            AppLog.logWarnWithThrowable(
                "datastore.kt" ,
                "onUpgrade: upgrading to 843 failed" ,
                ex
            )
        }
        // Written even if the conversion threw, so a failed step is not retried and the next call
        // moves on.
        writeInt(context ,PrefKey.VERSION_CODE ,843)
        return 843
    }
    if (oldVersion < 1173)
    {
        AppLog.logVerbose("datastore.kt" ,"onUpgrade: upgrading to 1173")
        try {
            // All three conversions share one try, so a failure in one skips the ones after it.
            val serviceStartTime =
                readPreference(context ,intPreferencesKey("service_latest_start_time"))
            if (serviceStartTime != null)
            {
                removePreference(context ,intPreferencesKey("service_latest_start_time"))

                writeLong(
                    context ,PrefKey.SERVICE_LATEST_START_TIME ,
                    serviceStartTime.toLong()
                )
            }
            val serviceStopTime =
                readPreference(context ,intPreferencesKey("service_latest_stop_time"))
            if (serviceStopTime != null)
            {
                removePreference(context ,intPreferencesKey("service_latest_stop_time"))

                writeLong(
                    context ,PrefKey.SERVICE_LATEST_STOP_TIME ,
                    serviceStopTime.toLong()
                )
            }
            val localCauseUserConfirmTime =
                readPreference(context ,intPreferencesKey("local_cause_user_confirm_time"))
            if (localCauseUserConfirmTime != null)
            {
                removePreference(
                    context ,intPreferencesKey("local_cause_user_confirm_time")
                )
                writeLong(
                    context ,PrefKey.LOCAL_CAUSE_USER_CONFIRM_TIME ,
                    localCauseUserConfirmTime.toLong()
                )
            }
        } catch (ex: java.lang.Exception) {
            AppLog.logWarnWithThrowable(
                "datastore.kt" ,
                "onUpgrade: upgrading to 1173 failed" ,
                ex
            )
        }
        writeInt(context ,PrefKey.VERSION_CODE ,1173)
        return 1173
    }
    if (oldVersion < 1348) {
        AppLog.logVerbose("datastore.kt" ,"onUpgrade: upgrading to 1348")
        try {
            val userToken = readPreference(
                context ,
                stringPreferencesKey("user_token")
            )
            if (userToken != null)
            {
                AppLog.logVerbose("datastore.kt" ,"onUpgrade: upgrading to 1348")
                removePreference(context ,stringPreferencesKey("user_token"))
                // The expiry is seven days ahead: 24*60*60*1000*7 = 604,800,000 ms. This still
                // fits in an Int before it is added to the Long clock.
                val expiryTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000 * 7
                val uttCookieStrInStore =
                    "{\"" + ApiConfig.baseUrl() + "\":{\"utoken\":{\"name\":\"utoken\",\"value\":\"" + userToken + "\",\"encoding\":0,\"maxAge\":0,\"expires\":" + expiryTime + ",\"domain\":null,\"path\":\"/\",\"secure\":false,\"httpOnly\":false,\"extensions\":{}}}}"
                writeValue(context ,stringPreferencesKey("cookies") ,uttCookieStrInStore)
            }
        } catch (ex: java.lang.Exception) {
            AppLog.logWarnWithThrowable(
                "datastore.kt" ,
                "onUpgrade: upgrading to 1348 failed" ,
                ex
            )
        }
        writeInt(context ,PrefKey.VERSION_CODE ,1348)
        return 1348
    }
    return 0
}
