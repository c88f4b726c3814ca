/*
 * Tests how stored settings are carried forward from older app versions. Each test first joins
 * app.startJob, so its reads and writes come after that job ends. It then stores an old
 * version_code and checks what migrate or DataStoreUpgradeJob leaves in the preferences.
 */
package agentstatus

import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.bralezo.ardp.agent.AgentApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsMigrationTest {
    private val app = RuntimeEnvironment.getApplication() as AgentApp
    private val version = intPreferencesKey("version_code")

    private suspend fun afterStartMigration() = app.startJob.join()

    @Test
    fun freshInstallStoresTheAppVersion() = runBlocking {
        afterStartMigration()
        // With no stored version the install counts as fresh. migrate returns 0 and stores
        // AgentApp.versionCode.
        removePreference(app, version)
        assertEquals(0, migrate(app))
        assertEquals(AgentApp.versionCode, readPreference(app, version))
    }

    @Test
    fun oldUserTokenBecomesTheCookiesJson() = runBlocking {
        afterStartMigration()
        writeValue(app, version, 1200)
        writeValue(app, stringPreferencesKey("user_token"), "tok123")
        writeValue(app, intPreferencesKey("addon_ver_code"), 7)

        // The object is only constructed. The assertions below expect construction alone to have
        // upgraded the settings from version 1200.
        DataStoreUpgradeJob(app)

        assertEquals(1348, readPreference(app, version))
        assertNull(readPreference(app, stringPreferencesKey("user_token")))
        val cookies = readPreference(app, stringPreferencesKey("cookies"))!!
        // user_token is gone, and its value reappears as the value of the utoken entry inside the
        // cookies JSON.
        assertTrue(cookies, cookies.contains("\"utoken\":{\"name\":\"utoken\",\"value\":\"tok123\""))
    }

    @Test
    fun stepsBefore843MoveTheAddonVersionToALong() = runBlocking {
        afterStartMigration()
        writeValue(app, version, 500)
        writeValue(app, intPreferencesKey("addon_ver_code"), 7)

        // Starting from 500, migrate reports 843 as the version reached. The int addon_ver_code 7
        // then reads back as the Long 7 through PrefKey.ADDON_VER_CODE.
        assertEquals(843, migrate(app))
        assertEquals(7L, readLong(app, PrefKey.ADDON_VER_CODE))
    }
}
