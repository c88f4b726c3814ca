/*
 * Checks that DownloadUpdateTask installs a package only when its md5 matches the one in the
 * package info. The test marks a DownloadManager download as successful, writes the file where
 * MiscUtils.getLatestApkFile looks, and runs the task twice on that same download.
 */
package agentstatus

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import androidx.datastore.preferences.core.intPreferencesKey
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.utils.JsonOtaPkgInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadUpdateTaskTest {
    private val app = RuntimeEnvironment.getApplication() as AgentApp

    @Test
    fun onlyAPackageWithTheExpectedMd5IsInstalled() = runBlocking<Unit> {
        val dm = app.getSystemService(DownloadManager::class.java)!!
        val id = dm.enqueue(DownloadManager.Request(Uri.parse("https://agent.example/latest.apk")))
        // The download has to look finished before the task moves on to the checksum. The
        // Robolectric shadow sets that status without any network.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL)
        MiscUtils.getLatestApkFile(app).apply { parentFile!!.mkdirs(); writeText("apk") }
        // Set beforehand so the test can see the failed check reset it.
        MiscUtils.started.set(true)

        // This checksum differs from the one given below as the file text's md5. So no install
        // activity may start, and started must go back to false.
        DownloadUpdateTask(dm, id, app, JsonOtaPkgInfo(1500, "1.5.0", "00000000000000000000000000000000")).run()
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(MiscUtils.started.get())

        // md5("apk")
        DownloadUpdateTask(dm, id, app, JsonOtaPkgInfo(1500, "1.5.0", "44b7d352026ef7177875a6cb619d638f")).run()
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // A matching package also stores its version code, here 1500, under
        // downloaded_apk_ver_code.
        assertEquals(1500, readPreference(app, intPreferencesKey("downloaded_apk_ver_code")))
    }
}
