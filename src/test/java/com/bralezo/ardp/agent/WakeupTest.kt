/*
 * Feeds WakeupActivity wake-up intents from a daemon, each carrying the daemon's binder in a
 * bundle, and checks the outcome by version. A current daemon makes the activity start
 * WakeupService in the foreground; the service acknowledges over the binder and records the
 * daemon. An old daemon is acknowledged too, but it leaves the agent in DaemonNotMatchState and no
 * service is started.
 */
package com.bralezo.ardp.agent

import android.content.Intent
import android.os.Bundle
import app.active.ActiveManager
import app.active.DaemonNotMatchState
import app.agent.actions.DaemonManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.daemon.DaemonBinderStandIn
import testutil.backToIdle
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class WakeupTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Records each call made on it, so the tests can see the acknowledgement.
     */
    private val binder = DaemonBinderStandIn()

    @After
    fun idle() = backToIdle()

    private fun wakeup(ver: Long) = Intent("com.bralezo.ardp.ACTION_WAKEUP")
        .putExtra("ver", ver).putExtra("mode", "adb").putExtra("pid", 4321).putExtra("port", 5555)
        .putExtra("min_app_ver", 1000L)
        .putExtra("daemon_bundle", Bundle().apply { putBinder("daemon_binder", binder) })

    @Test
    fun aValidWakeupStartsTheServiceInTheForegroundWhichAcknowledges() {
        Robolectric.buildActivity(WakeupActivity::class.java, wakeup(1420)).setup()
        val started = shadowOf(app).nextStartedService
        assertEquals(WakeupService::class.java.name, started.component?.className)
        assertEquals(4321, started.getIntExtra("pid", 0))
        val service = Robolectric.buildService(WakeupService::class.java, started).create()
        // Creating the service already puts it in the foreground with notification id 4, before
        // any start command.
        assertEquals(4, shadowOf(service.get()).lastForegroundNotificationId)
        service.startCommand(0, 1)
        waitUntil("the acknowledgement") { binder.calls.isNotEmpty() }
        assertEquals(listOf("acknowledge"), binder.calls)
        assertEquals(4321, DaemonManager.daemon?.pid)
    }

    @Test
    fun anOldDaemonGivesDaemonNotMatchState() {
        Robolectric.buildActivity(WakeupActivity::class.java, wakeup(1300)).setup()
        waitUntil("the mismatch state") { ActiveManager.state.value is DaemonNotMatchState }
        assertFalse((ActiveManager.state.value as DaemonNotMatchState).appUpdated)
        assertEquals(listOf("acknowledge"), binder.calls)
        // No service is queued for the old daemon.
        assertNull(shadowOf(app).nextStartedService)
    }
}
