package com.bralezo.ardp.agent.guard

import agentstatus.Prefs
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
    private val daemon = DaemonStandIn("t-9").start()

    @Before
    fun guardMode() = runBlocking {
        Prefs.writeInt(app, 4, 2)
        Prefs.writeInt(app, 10, daemon.port)
        Prefs.writeString(app, 11, "t-9")
    }

    @After
    fun stop() = daemon.stop()

    private fun sid(type: CommandType, sid: Int) = GuardService.createIntent(app)
        .putExtra("top.bralezo.ardp.agentstd.EXTRA_COMMAND_TYPE", type)
        .putExtra("top.bralezo.ardp.agentstd.EXTRA_CALL_COMMAND_SID", sid)

    private fun proxyOf(service: GuardService) =
        GuardService::class.java.getDeclaredField("deviceProxy").apply { isAccessible = true }.get(service)

    @Test
    fun aQueriedCallIsAnsweredAndAStoppedOneHungUp() {
        val service = Robolectric.buildService(GuardService::class.java, GuardService.createIntent(app)).create().startCommand(0, 1)
        // The proxy is kept once attach has its reply; a query before then is dropped.
        waitUntil("the daemon link") { proxyOf(service.get()) != null }
        service.withIntent(sid(CommandType.SID_QUERY, 5)).startCommand(0, 2)
        assertEquals(listOf("5"), daemon.awaitRequest("answer").args)
        service.withIntent(sid(CommandType.SID_STOP, 5)).startCommand(0, 3)
        assertEquals(listOf("5"), daemon.awaitRequest("hangup").args)
    }

    @Test
    fun leavingGuardModeDetachesOnDestroy() {
        val service = Robolectric.buildService(GuardService::class.java, GuardService.createIntent(app)).create().startCommand(0, 1)
        waitUntil("the daemon link") { proxyOf(service.get()) != null }
        runBlocking { Prefs.writeInt(app, 4, 0) }
        val started = System.currentTimeMillis()
        service.destroy()
        daemon.awaitRequest("detach", timeoutMs = 100)
        assert(System.currentTimeMillis() - started < 1000) { "detach waited out its timeout" }
    }
}
