package com.bralezo.ardp.agent

import app.active.ActiveManager
import app.active.IdleState
import agentstatus.writeValue
import androidx.datastore.preferences.core.stringPreferencesKey
import app.active.ActiveStartingState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testutil.Screen
import testutil.backToIdle
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsOnTheHomeCardAndStartLeavesIdle() {
        assertTrue(RuntimeEnvironment.getApplication() is AgentApp)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val before = Screen.texts(activity)
        assertTrue(before.toString(), "Service status: Idle" in before)
        assertEquals(IdleState, ActiveManager.state.value)

        // A helper app is set up (as its first wake-up leaves it), so the start waits for its daemon.
        runBlocking {
            writeValue(activity, stringPreferencesKey("addon_pkg"), "com.bralezo.ardp.daemon")
            writeValue(activity, stringPreferencesKey("addon_clz"), "com.bralezo.ardp.daemon.TriggerActivity")
        }
        Screen.click(activity, "Start")
        waitUntil("the start") { ActiveManager.state.value != IdleState }
        assertTrue(ActiveManager.state.value is ActiveStartingState)
        assertTrue("Service status: Starting" in Screen.texts(activity))
        backToIdle()
    }
}
