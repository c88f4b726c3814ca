/*
 * Drives one pairing through GuardService. A start command comes first, then simulated service
 * discovery and resolution that point the service at the PairingPortStandIn's port, then two codes
 * typed into the notification's reply action. The service works on other threads, so each step
 * waits with waitUntil while the main looper runs. The wrong code must bring a new prompt under id
 * 5, and the padded right code must remove it. The port then records both codes, trimmed, in
 * order.
 */
package com.bralezo.ardp.agent.guard

import agentstatus.Prefs
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Intent
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Bundle
import kotlinx.coroutines.runBlocking
import model.CommandType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.wadb.PairingPortStandIn
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class PairingTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The pairing port and the libwadbjni shadows are the host's stand-ins (stubs/wadb). */
    @Test
    fun aWrongCodeAsksAgainAndTheRightCodePairs() {
        val device = PairingPortStandIn("482913")
        runBlocking { Prefs.writeInt(app, 4, 2) }
        val service = Robolectric.buildService(
            GuardService::class.java,
            GuardService.createIntent(app).putExtra("top.bralezo.ardp.agentstd.EXTRA_COMMAND_TYPE", CommandType.PAIRING_PORT_START)
        ).create().startCommand(0, 1)

        val nsd = shadowOf(app.getSystemService(NsdManager::class.java))
        // The service registers its discovery listener asynchronously, so the found event can only
        // be delivered once a listener for this type exists.
        waitUntil("the discovery") { nsd.getDiscoveryListeners("_adb-tls-pairing._tcp")?.isNotEmpty() == true }
        val found = NsdServiceInfo().apply { serviceName = "adb-pair"; serviceType = "_adb-tls-pairing._tcp" }
        nsd.getDiscoveryListeners("_adb-tls-pairing._tcp")!![0].onServiceFound(found)
        // The resolved record carries the device's listening port, which is how the service
        // reaches the PairingPortStandIn.
        val resolved = NsdServiceInfo().apply { serviceName = "adb-pair"; serviceType = "_adb-tls-pairing._tcp"; port = device.port }
        nsd.getResolveListeners(found)!![0].onServiceResolved(resolved)

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil("the pairing notification") { notifications.getNotification(5) != null }
        fun type(code: String) {
            val action = notifications.getNotification(5).actions[0]
            val typed = Intent(shadowOf(action.actionIntent).savedIntent)
            RemoteInput.addResultsToIntent(action.remoteInputs, typed, Bundle().apply { putCharSequence("pair_key_text_input", code) })
            service.withIntent(typed).startCommand(0, 2)
        }

        val asked = notifications.getNotification(5)
        type("111111")
        // This is an identity check against the first prompt: a re-posted notification under id 5
        // is a new object, which shows the code was refused and asked for again.
        waitUntil("the code to be asked again") { notifications.getNotification(5).let { it != null && it !== asked } }
        type(" 482913 ")
        waitUntil("the notification to go") { notifications.getNotification(5) == null }
        assertEquals(listOf("111111", "482913"), device.attempts)
        device.stop()
        service.destroy()
    }
}
