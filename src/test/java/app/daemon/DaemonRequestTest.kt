package app.daemon

import agentstatus.writeValue
import androidx.datastore.preferences.core.stringPreferencesKey
import app.active.ActiveManager
import app.active.AgentRunning
import app.active.StartingReqDaemonDoneState
import app.agent.actions.DaemonClient2
import app.agent.actions.WakeupDispatchJob
import com.bralezo.ardp.agent.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.daemon.DaemonBinderStandIn
import testutil.Screen
import testutil.backToIdle
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class DaemonRequestTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun idle() = backToIdle()

    @Test
    fun startWakesTheHelperAppsDaemonAndGoesOnOnceItIsHandedOver() {
        runBlocking {
            writeValue(app, stringPreferencesKey("addon_pkg"), "com.bralezo.ardp.daemon")
            writeValue(app, stringPreferencesKey("addon_clz"), "com.bralezo.ardp.daemon.TriggerActivity")
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The running card animates without end: frames only as the clock advances, so that idling ends.
        ShadowChoreographer.setPaused(true)
        Screen.click(activity, "Start")
        waitUntil("the wake-up of the daemon") { shadowOf(activity).peekNextStartedActivity() != null }
        val wake = shadowOf(activity).nextStartedActivity
        assertEquals("com.bralezo.ardp.ACTION_WAKEUP", wake.action)
        assertEquals("com.bralezo.ardp.daemon.TriggerActivity", wake.component?.className)
        waitUntil("the request state") { ActiveManager.state.value is DaemonRequestState }

        runBlocking { WakeupDispatchJob(DaemonClient2(DaemonBinderStandIn(), 77, "addon")).run() }
        // Sooner than the 3 s poll would move on by itself; ReqDaemonDone hands on to Running at once.
        waitUntil("the daemon", timeoutMs = 2000) { ActiveManager.state.value.let { it is StartingReqDaemonDoneState || it == AgentRunning } }
    }
}
