/*
 * Checks how DaemonService and GuardService reach the daemon: each test sends DaemonService an
 * intent action and then waits for the commands the daemon receives. Every link opens with a
 * handshake carrying the ticket, followed by one command chosen by the stored mode or the action.
 * Tests that skip the beacon write the port and ticket into Prefs keys 10 and 11 themselves.
 */
package com.bralezo.ardp.agent.guard.daemon

import agentstatus.AgentSettings
import agentstatus.Prefs
import android.app.AlarmManager
import android.content.Intent
import com.bralezo.ardp.agent.guard.GuardService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.bralezo.ardp.agent.AgentApp
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.daemon.DaemonStandIn
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class DaemonLinkTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started when the test class is instantiated, so JUnit's per-test instance gives each test
     * its own daemon and port, expecting ticket t-123.
     */
    private val daemon = DaemonStandIn("t-123").start()

    @After
    fun stop() = daemon.stop()

    private fun beacon(port: Int = daemon.port, ticket: String = "t-123") {
        val intent = Intent(app, DaemonService::class.java).setAction("top.bralezo.ardp.agentstd.BEACON")
            .putExtra("port", port).putExtra("ticket", ticket)
        Robolectric.buildService(DaemonService::class.java, intent).create().startCommand(0, 1)
    }

    private fun commands() = daemon.requests.map { it.cmd }

    @Test
    fun beaconOutsideGuardModeDetachesTheDaemon() {
        // With value 1 under key 4, the beacon must end in a detach rather than an attach.
        runBlocking { Prefs.writeInt(app, 4, 1) }
        beacon()
        daemon.awaitRequest("detach")
        assertEquals(listOf("handshake", "detach"), commands())
        assertEquals(listOf("t-123"), daemon.requests[0].args)
        // The beacon's port is persisted under key 10, the key the later tests write directly to
        // skip the beacon.
        assertEquals(daemon.port, runBlocking { Prefs.readInt(app, 10) })
    }

    @Test
    fun beaconInGuardModeStartsTheGuardServiceWhichAttaches() {
        runBlocking {
            Prefs.writeInt(app, 4, 2)
            AgentSettings.setUserId(app, "u42")
        }
        beacon()
        waitUntil("the guard service to be started") {
            // This only peeks, so the same intent stays queued for nextStartedService below, which
            // builds the service the agent asked to start.
            shadowOf(app).peekNextStartedService()?.component?.className == GuardService::class.java.name
        }
        val guard = Robolectric.buildService(GuardService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val attach = daemon.awaitRequest("attach")
        assertEquals(listOf("handshake", "attach"), commands())
        assertEquals(listOf("u42", "30", "1000"), attach.args)

        // The daemon restarts on another port with another ticket and announces itself again.
        val restarted = DaemonStandIn("t-456").start()
        try {
            // A second beacon must move the running guard service to the new port: a handshake
            // with the new ticket, followed by another attach.
            beacon(restarted.port, "t-456")
            assertEquals(listOf("t-456"), restarted.awaitRequest("handshake").args)
            restarted.awaitRequest("attach")
        } finally {
            guard.destroy()
            restarted.stop()
        }
    }

    @Test
    fun theDaemonsScriptIsExtractedFromTheAssets() {
        val extract = Intent(app, DaemonService::class.java).setAction("top.bralezo.ardp.agentstd.ACTION_EXTRACT_DEP_FILES")
            .putExtra("files", "ardpdaemon.sh")
        val service = Robolectric.buildService(DaemonService::class.java, extract).create().startCommand(0, 1)
        // Extraction ends with the service stopping itself, so the file check waits for that.
        waitUntil("the service to stop") { shadowOf(service.get()).isStoppedBySelf }
        assertTrue(File(app.externalCacheDir, "ardpdaemon.sh").isFile)
    }

    @Test
    fun theUpgradeHandsTheDaemonTheScript() {
        runBlocking {
            Prefs.writeInt(app, 10, daemon.port)
            Prefs.writeString(app, 11, "t-123")
        }
        val upgrade = Intent(app, DaemonService::class.java).setAction("top.bralezo.ardp.agentstd.ACTION_UPGRADE_DAEMON")
        Robolectric.buildService(DaemonService::class.java, upgrade).create().startCommand(0, 1)
        val script = File(app.externalCacheDir, "ardpdaemon.sh").path
        // The upgrade passes the extracted script's path, the agent's version code and the package
        // name, in that order.
        assertEquals(listOf(script, AgentApp.versionCode.toString(), "top.bralezo.ardp.agentstd"), daemon.awaitRequest("upgrade_daemon").args)
    }

    @Test
    fun theWsPingAlarmPingsTheDaemon() {
        runBlocking {
            Prefs.writeInt(app, 10, daemon.port)
            Prefs.writeString(app, 11, "t-123")
        }
        val set = Intent(app, DaemonService::class.java)
            .setAction("top.bralezo.ardp.agentstd.ACTION_SET_REPEATING_WAKEUP_WS_PING")
            .putExtra("enable", true).putExtra("interval_secs", 60)
        Robolectric.buildService(DaemonService::class.java, set).create().startCommand(0, 1)
        // Exactly one alarm is expected; its interval is interval_secs in milliseconds, so 60
        // becomes 60_000.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(60_000L, alarm.interval)
        val fired = shadowOf(alarm.operation).savedIntent
        // The alarm firing is simulated by handing the PendingIntent's saved intent straight to
        // the receiver, which must open a handshake and then send ws_ping.
        DaemonBroadcastReceiver().onReceive(app, fired)
        daemon.awaitRequest("ws_ping")
        assertEquals(listOf("handshake", "ws_ping"), commands())
    }
}
