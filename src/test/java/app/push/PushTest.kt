/*
 * Exercises the agent's push link against a test backend. Each test signs in, and most then start
 * the agent until it is running and the device is online on the backend's push socket. Then one
 * side acts and the test polls ActiveManager.state or the backend's records. The agent is stopped
 * both before and after each test because its state outlives a single test.
 */
package app.push

import agent.control.AgentEvent
import android.os.Looper
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.active.ActiveManager
import app.active.AgentRunning
import app.active.IdleState
import app.active.StopState
import agent.control.StopReason
import app.agent.StopAgentTask
import app.call.notify.TokenChecker
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.post
import com.bralezo.ardp.agent.def.v2.NotiSub
import events.DialEvent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import state.AgentFlags
import stubs.backend.BackendStandIn
import testutil.WeChat
import top.bralezo.ardp.agentstd.R

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication() as AgentApp
    private val backend = BackendStandIn()
    private lateinit var device: String

    @Before
    fun setUp() {
        // Each test has its own app data, so also its own WorkManager (the push connection's workers).
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        stopAgent()
        WeChat.signIn(app, backend, "code-push")
        // single() fails unless sign-in left exactly one token, so device is unambiguous.
        device = backend.state.tokens.values.single().deviceId
    }

    @After
    fun tearDown() {
        stopAgent()
        backend.stop()
    }

    private fun stopAgent() {
        // A stop is posted only when the agent is not idle. Either way the wait below ends only at
        // IdleState.
        if (ActiveManager.state.value != IdleState) AgentApp.commandChannel.post(StopState(StopReason.ManualStop, false))
        until("idle") { ActiveManager.state.value == IdleState }
        // Idle, the screens stop animating: let them finish their frames.
        shadowOf(Looper.getMainLooper()).idle()
    }

    // One task at a time: a screen left from another test animates without end once the agent runs.
    private fun until(what: String, check: suspend () -> Boolean) = testutil.until(what, 15_000, oneTask = true, check = check)

    private fun startAgent() {
        testutil.startAgent(app)
        // Both conditions must hold before a test inspects attachments or sends a push.
        until("the push connection") { ActiveManager.state.value == AgentRunning && device in backend.push.online }
    }

    @Test
    fun startingAttachesAndOpensThePushSocket() {
        startAgent()
        val attach = backend.state.attachments.getValue(device)
        // The attach request must carry the start note and, as its only action, call.
        assertTrue(attach.request, "\"note\":\"start\"" in attach.request && "\"actions\":[\"call\"]" in attach.request)
    }

    @Test
    fun aNewVendorTokenReachesTheBackendWhileRunning() {
        startAgent()
        val sub = NotiSub("hms", "token-0123456789")
        PushStore.save(sub.plat, sub.sid)
        runBlocking { NotificationSyncJob.sync(sub) }
        // Polls until the backend's subscriptions for this device map hms to the same NotiSub that
        // was synced.
        until("the backend's subscription") { backend.state.notiSubs[device]?.get("hms") == sub }
    }

    @Test
    fun stopDetaches() {
        startAgent()
        // Stopping through StopAgentTask must detach on the backend and close the socket. The
        // close is awaited separately, after idle.
        runBlocking { StopAgentTask().invoke(this) }
        until("idle") { ActiveManager.state.value == IdleState }
        assertFalse(backend.state.attachments.containsKey(device))
        until("the socket closed") { device !in backend.push.online }
    }

    @Test
    fun aDialPushGivesTheDialEvent() {
        // Attached without the running state, nothing takes the agent's events but this test.
        runBlocking { AgentPush.instance.attachToServer(AgentEvent.Start, arrayOf(AgentAction.Call)) }
        until("the push connection") { device in backend.push.online }
        val call = runBlocking { backend.v2.dial(device, "Alice") }
        var got: Any? = null
        // tryReceive does not block. Each poll takes at most one event, and the first one is kept
        // in got.
        until("the dial") { AgentApp.eventChannel.tryReceive().getOrNull()?.also { got = it } != null }
        // The event carries the call number, the call's socket URL built from the backend's ws
        // base and the caller's name.
        assertEquals(DialEvent(call.cno, "${backend.wsBaseUrl}/conn/call/${call.cno}", "Alice"), got)
        // detachFromServer, given a 5000 timeout, must report success.
        assertTrue(runBlocking { AgentPush.instance.detachFromServer(StopReason.ManualStop, 5_000) })
    }

    @Test
    fun aDuplicateTerminalNoticeStopsTheAgent() {
        startAgent()
        // A terminal notice of this kind must stop the agent and remove its attachment.
        runBlocking { backend.push.notice(device, "tidduplicate") }
        until("idle") { ActiveManager.state.value == IdleState }
        assertFalse(backend.state.attachments.containsKey(device))
    }

    @Test
    fun anUnauthorizedConnectionSignsOutAndStops() {
        startAgent()
        // Once the only token is revoked, the agent must stop and TokenChecker must find no token.
        runBlocking { backend.revokeToken(backend.state.tokens.keys.single()) }
        until("idle") { ActiveManager.state.value == IdleState }
        runBlocking { assertFalse(TokenChecker.hasToken()) }
    }

    @Test
    fun abuseShowsTheNoticeAndStops() {
        startAgent()
        // Beyond stopping, an abuse push must set AgentFlags.abuseDetected and show abuse_notice
        // as the latest toast.
        runBlocking { backend.push.abuse(device) }
        until("idle") { ActiveManager.state.value == IdleState }
        assertTrue(AgentFlags.abuseDetected.value)
        assertEquals(app.getString(R.string.abuse_notice), ShadowToast.getTextOfLatestToast())
    }
}
