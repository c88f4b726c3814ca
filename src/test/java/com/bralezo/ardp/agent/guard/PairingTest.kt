package com.bralezo.ardp.agent.guard

import agentstatus.Prefs
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Intent
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Bundle
import com.bralezo.wadb.Native
import com.bralezo.wadb.Pairer
import kotlinx.coroutines.runBlocking
import model.CommandType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import testutil.waitUntil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * libwadbjni is a device library that can't load here: these shadows take the place of its JNI
 * calls, so the test follows the code up to the native pairing call and records what reaches it.
 */
@Implements(Pairer::class)
class ShadowPairer {
    @RealObject
    lateinit var real: Pairer

    @Implementation
    fun nativeCreate(): Int = 0

    @Implementation
    fun nativePair(nPairer: Long, host: String, port: String, code: String, deviceName: String, msgName: String): Int {
        paired += listOf(host, port, code)
        real.onpair(0, "pubkey")
        return 0
    }

    @Implementation
    fun nativeDestroy(nPairer: Long, nThread: Long): Int = 0

    companion object {
        val paired = CopyOnWriteArrayList<List<String>>()
    }
}

@Implements(Native::class)
class ShadowNative {
    companion object {
        @JvmStatic
        @Implementation
        fun initialize(level: Int) = Unit
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPairer::class, ShadowNative::class], instrumentedPackages = ["com.bralezo.wadb"])
class PairingTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aPairingCodeTypedIntoTheNotificationReachesThePairer() {
        runBlocking { Prefs.writeInt(app, 4, 2) }
        val service = Robolectric.buildService(
            GuardService::class.java,
            GuardService.createIntent(app).putExtra("top.bralezo.ardp.agentstd.EXTRA_COMMAND_TYPE", CommandType.PAIRING_PORT_START)
        ).create().startCommand(0, 1)

        val nsd = shadowOf(app.getSystemService(NsdManager::class.java))
        waitUntil("the discovery") { nsd.getDiscoveryListeners("_adb-tls-pairing._tcp")?.isNotEmpty() == true }
        val found = NsdServiceInfo().apply { serviceName = "adb-pair"; serviceType = "_adb-tls-pairing._tcp" }
        nsd.getDiscoveryListeners("_adb-tls-pairing._tcp")!![0].onServiceFound(found)
        val resolved = NsdServiceInfo().apply { serviceName = "adb-pair"; serviceType = "_adb-tls-pairing._tcp"; port = 37099 }
        nsd.getResolveListeners(found)!![0].onServiceResolved(resolved)

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil("the pairing notification") { notifications.getNotification(5) != null }
        val action = notifications.getNotification(5).actions[0]
        val typed = Intent(shadowOf(action.actionIntent).savedIntent)
        RemoteInput.addResultsToIntent(action.remoteInputs, typed, Bundle().apply { putCharSequence("pair_key_text_input", " 482913 ") })
        service.withIntent(typed).startCommand(0, 2)

        waitUntil("the pairing call") { ShadowPairer.paired.isNotEmpty() }
        assertEquals(listOf("127.0.0.1", "37099", "482913"), ShadowPairer.paired[0])
        waitUntil("the notification to go") { notifications.getNotification(5) == null }
    }
}
