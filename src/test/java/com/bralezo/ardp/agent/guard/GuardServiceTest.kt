package com.bralezo.ardp.agent.guard

import agentstatus.Prefs
import android.content.Intent
import com.bralezo.ardp.agent.RingingActivity
import com.bralezo.ardp.agent.RingingAnswerJob
import com.bralezo.ardp.agent.RingingHangupJob
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import testutil.Screen
import kotlinx.coroutines.runBlocking
import model.CommandType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.daemon.DaemonStandIn
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class GuardServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test gets its own daemon named t-9.
     */
    private val daemon = DaemonStandIn("t-9").start()

    @Before
    fun guardMode() = runBlocking {
        // Writes 2 under key 4 for guard mode, the daemon's port under key 10 and its name under
        // key 11, so the service finds this daemon.
        Prefs.writeInt(app, 4, 2)
        Prefs.writeInt(app, 10, daemon.port)
        Prefs.writeString(app, 11, "t-9")
    }

    /**
     * The started controller, destroyed in stop unless the test has already destroyed it.
     */
    private var running: ServiceController<GuardService>? = null

    /** Starts the guard service; it is destroyed after the test, so that it links to no later daemon. */
    private fun start() = Robolectric.buildService(GuardService::class.java, GuardService.createIntent(app)).create().startCommand(0, 1).also { running = it }

    @After
    fun stop() {
        // The service is destroyed before the daemon is stopped.
        running?.destroy()
        daemon.stop()
    }

    /**
     * A start intent with a command type and a call sid, as the app sends it.
     */
    private fun sid(type: CommandType, sid: Int) = GuardService.createIntent(app)
        .putExtra("top.bralezo.ardp.agentstd.EXTRA_COMMAND_TYPE", type)
        .putExtra("top.bralezo.ardp.agentstd.EXTRA_CALL_COMMAND_SID", sid)

    /**
     * The private proxy is non-null only while the link to the daemon is up, so the tests wait on
     * it.
     */
    private fun proxyOf(service: GuardService) =
        GuardService::class.java.getDeclaredField("deviceProxy").apply { isAccessible = true }.get(service)

    @Test
    fun aQueriedCallIsAnsweredAndAStoppedOneHungUp() {
        val service = start()
        // The proxy is kept once attach has its reply; a query before then is dropped.
        waitUntil("the daemon link") { proxyOf(service.get()) != null }
        service.withIntent(sid(CommandType.SID_QUERY, 5)).startCommand(0, 2)
        // A query on sid 5 reaches the daemon as answer with argument 5, and a stop on it as
        // hangup.
        assertEquals(listOf("5"), daemon.awaitRequest("answer").args)
        service.withIntent(sid(CommandType.SID_STOP, 5)).startCommand(0, 3)
        assertEquals(listOf("5"), daemon.awaitRequest("hangup").args)
    }

    /** The ringing screen that shows call [sid], once it is opened. */
    private fun ringingScreen(sid: Int): RingingActivity {
        var screen: Intent? = null
        waitUntil("the ringing screen") {
            // Each nextStartedActivity call takes the intent off the queue, so non-matching
            // intents are dropped.
            screen = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.getStringExtra("top.bralezo.ardp.agentstd.EXTRA_CALL_CNO") == sid.toString() }
            screen != null
        }
        return Robolectric.buildActivity(RingingActivity::class.java, screen).setup().get()
    }

    /** Hands the service the SID command that the app sent it, as the system does. */
    private fun deliverCommand(service: ServiceController<GuardService>) {
        var command: Intent? = null
        waitUntil("the SID command") {
            command = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.hasExtra("top.bralezo.ardp.agentstd.EXTRA_CALL_COMMAND_SID") }
            command != null
        }
        // Start id 2 is reused for each delivered command.
        service.withIntent(command).startCommand(0, 2)
    }

    @Test
    fun theDaemonsRingingCallsAreAnsweredAndHungUpOnTheRingingScreen() = runBlocking {
        val service = start()
        waitUntil("the daemon link") { proxyOf(service.get()) != null }
        // The daemon reports call 41 ringing from Kim, which opens a ringing screen that must show
        // the caller's name.
        daemon.pushCalls(listOf(DaemonStandIn.CallEntry(41, "ring", "Kim")))
        val screen = ringingScreen(41)
        assertTrue(Screen.texts(screen).toString(), Screen.texts(screen).any { "Kim" in it })
        RingingAnswerJob(RingingActivity.CallerInfo("41"), screen)
        deliverCommand(service)
        assertEquals(listOf("41"), daemon.awaitRequest("answer").args)

        // The new list keeps 41 active and adds 42 ringing; hanging up on 42's screen must reach
        // the daemon as hangup with argument 42.
        daemon.pushCalls(listOf(DaemonStandIn.CallEntry(41, "active", "Kim"), DaemonStandIn.CallEntry(42, "ring", "Lee")))
        RingingHangupJob(RingingActivity.CallerInfo("42"), ringingScreen(42))
        deliverCommand(service)
        assertEquals(listOf("42"), daemon.awaitRequest("hangup").args)
    }

    @Test
    fun aSidCommandWhileTheDaemonIsDownIsSkipped() {
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions on other threads are collected here instead of going to the earlier
        // handler, which the finally restores.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val service = start()
            waitUntil("the daemon link") { proxyOf(service.get()) != null }
            daemon.stop()
            waitUntil("the link forgotten") { proxyOf(service.get()) == null }
            // A query with no daemon linked must cause no crash; the 300 ms wait lets background
            // work run before the check.
            service.withIntent(sid(CommandType.SID_QUERY, 5)).startCommand(0, 2)
            Thread.sleep(300)
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun leavingGuardModeDetachesOnDestroy() {
        val service = start()
        waitUntil("the daemon link") { proxyOf(service.get()) != null }
        runBlocking { Prefs.writeInt(app, 4, 0) }
        val started = System.currentTimeMillis()
        // Cleared so that stop does not destroy the service a second time.
        running = null
        service.destroy()
        // With the link up, destroying the service after leaving guard mode must send detach
        // within 100 ms and return within a second.
        daemon.awaitRequest("detach", timeoutMs = 100)
        assert(System.currentTimeMillis() - started < 1000) { "detach waited out its timeout" }
    }
}
