package app.session

import android.content.Intent
import android.os.Looper
import app.active.ActiveManager
import app.active.IdleState
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.RtcService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import top.bralezo.ardp.agentstd.R

@RunWith(RobolectricTestRunner::class)
class RtcServiceTest {
    private val app = RuntimeEnvironment.getApplication() as AgentApp

    @Test
    fun aRelayedAnswerBeforeStartStopsTheService() {
        val service = Robolectric.buildService(RtcService::class.java, Intent("answerCall").putExtra("callCno", "1001"))
            .create().startCommand(0, 1).get()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aFailedForegroundStartStopsTheAgent() {
        val states = mutableListOf<String>()
        val watch = CoroutineScope(Dispatchers.Unconfined)
        watch.launch { ActiveManager.state.collect { states += it.name } }
        val controller = Robolectric.buildService(RtcService::class.java, Intent("start"))
        shadowOf(controller.get()).setThrowInStartForeground(IllegalStateException("not allowed"))
        controller.create()

        assertEquals(app.getString(R.string.fail_to_start_service), ShadowToast.getTextOfLatestToast())
        val deadline = System.currentTimeMillis() + 10_000
        while (ActiveManager.state.value != IdleState || "stop, because starting RtcService foreground failed" !in states) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < deadline) { "the agent did not stop: $states" }
            Thread.sleep(20)
        }
        watch.cancel()
    }
}
