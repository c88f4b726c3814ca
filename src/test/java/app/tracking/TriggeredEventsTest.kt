package app.tracking

import agentstatus.AgentSettings
import agentstatus.writeValue
import android.net.ConnectivityManager
import android.os.Process
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.active.ActiveManager
import app.active.ActiveRunningState
import app.active.IdleState
import app.push.PushChannelSetup
import com.bralezo.ardp.agent.AgentApp
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.flow.StateFlow
import stubs.backend.BackendStandIn
import testutil.WeChat
import testutil.backToIdle
import testutil.until
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TriggeredEventsTest {
    private val app = RuntimeEnvironment.getApplication() as AgentApp
    /**
     * The push channel setup sets this tracker when the app starts; if it is not set, the !! makes
     * every test in the class fail at construction.
     */
    private val sink = PushChannelSetup.activityTracker!!

    /**
     * The sink outlives each test, so its list is emptied first; otherwise events from an earlier
     * test would break the single() and size checks.
     */
    @Before
    fun clearSink() = sink.events.clear()

    private fun events(name: String) = sink.events.filter { it.name == name }

    /**
     * Writes a preference, then waits up to 20 seconds until its StateFlow carries the new value,
     * so the tracker reads the written setting and not the previous one; a timeout throws and
     * fails the test.
     */
    private suspend fun <T> store(key: androidx.datastore.preferences.core.Preferences.Key<T>, value: T, state: StateFlow<T>) {
        writeValue(app, key, value)
        withTimeout(20_000) { state.first { it == value } }
    }

    /**
     * Polls every 20 ms for up to 20 seconds; at the deadline it returns without failing, leaving
     * the assertion that follows to report the missing event.
     */
    private fun awaitEvent(name: String) {
        val deadline = System.currentTimeMillis() + 20_000
        while (events(name).isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    @Test
    fun theSignInAndEachAttachAnswerAreTracked() {
        // A synchronous executor runs enqueued work on the calling thread, so work started by the
        // sign-in finishes before the checks.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val backend = BackendStandIn()
        WeChat.signIn(app, backend, "code-events")
        until("the sign-in event") { events("sign_in").isNotEmpty() }
        assertEquals(mapOf("method" to "weixin", "uid" to backend.state.users.keys.single()), events("sign_in").single().params)

        testutil.startAgent(app)
        until("the attach event", 15_000, oneTask = true) { events("attach").isNotEmpty() }
        val attached = events("attach").single().params!!
        assertEquals(true, attached["success"])
        assertTrue(attached.containsKey("env_status_code"))
        backToIdle()

        // A revoked token: the backend refuses the next attach.
        runBlocking { backend.revokeToken(backend.state.tokens.keys.single()) }
        testutil.startAgent(app)
        // The refused attach is the second event, because the first, successful one is still in
        // the sink.
        until("the refused attach event", 15_000, oneTask = true) { events("attach").size == 2 }
        val refused = events("attach")[1].params!!
        assertEquals(false, refused["success"])
        assertTrue(refused.toString(), "user token invalid" in refused["reason"].toString())
        backToIdle()
        backend.stop()
    }

    @Test
    fun networkChangeReachesTheSink() = runBlocking {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Every registered network callback is told that a network was lost, as the system would
        // report it.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        awaitEvent("network_changed")
        // The lost event is expected with empty caps and with the pid of this test process.
        assertEquals(mapOf("event" to "Lost", "caps" to "", "pid" to Process.myPid()), events("network_changed").single().params)
    }

    @Test
    fun attachCarriesTheStatusFlags() = runBlocking {
        store(stringPreferencesKey("security_level"), "adb", AgentSettings.securityLevel.flow)
        store(booleanPreferencesKey("dont_show_again_battery_optimization"), true, AgentSettings.dontShowAgainBatteryOptimization.flow)
        shadowOf(app.getSystemService(android.os.PowerManager::class.java)).setIgnoringBatteryOptimizations("top.bralezo.ardp.agentstd", true)
        // The running state is in place only around the trackAttach call; the finally restores
        // idle and the default settings even if the call throws, so later tests see the defaults.
        ActiveManager.transitionTo(object : ActiveRunningState { override val name = "Active:Running" })
        try {
            TriggeredEventTracker.trackAttach(true, "s1", null, null, null)
        } finally {
            ActiveManager.transitionTo(IdleState)
            store(stringPreferencesKey("security_level"), "stand", AgentSettings.securityLevel.flow)
            store(booleanPreferencesKey("dont_show_again_battery_optimization"), false, AgentSettings.dontShowAgainBatteryOptimization.flow)
        }
        // adb 3, running 0x4, battery exemption 0x10, notifications and the daemon's service channel
        // on 0x40, battery notice dismissed 0x200; the sink is there (no 0x8), no daemon event
        // channel (no 0x20) and no daemon answers (no 0x80).
        val params = events("attach").single().params!!
        assertEquals("257", params["env_status_code"])
        assertEquals("", params["dev_sid"])
        assertEquals("", params["daemon_mode"])
    }

    @Test
    fun networkChangesAreDebouncedAndFaultsLimitedPerCause() {
        // single() requires exactly one registered network callback.
        val callback = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.single()
        // An Available is followed 500 ms later by a Lost, and only the Lost is expected, so a
        // change replaced inside the debounce window is not reported; the 700 ms wait lets any
        // late report arrive before the check.
        callback.onAvailable(ShadowNetwork.newInstance(1))
        Thread.sleep(500)
        callback.onLost(ShadowNetwork.newInstance(1))
        awaitEvent("network_changed")
        Thread.sleep(700)
        assertEquals(listOf("Lost"), events("network_changed").map { it.params!!["event"] })

        // Faults are limited per cause. ForegroundStart at 0 s is reported and its repeat at 9 s
        // is dropped. ForegroundService at 9 s is reported as its own cause, and again at 19 s, 10
        // s later, giving three events.
        TriggeredEventTracker.trackServiceFault(ServiceFault.ForegroundStart)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9))
        TriggeredEventTracker.trackServiceFault(ServiceFault.ForegroundStart)
        TriggeredEventTracker.trackServiceFault(ServiceFault.ForegroundService)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        TriggeredEventTracker.trackServiceFault(ServiceFault.ForegroundService)
        assertEquals(listOf("foreground_start", "foreground_service", "foreground_service"),
            events("service_fault").map { it.params!!["cause"] })
    }
}
