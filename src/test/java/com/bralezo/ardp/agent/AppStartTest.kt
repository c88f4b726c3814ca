package com.bralezo.ardp.agent

import app.active.ActiveManager
import app.active.IdleState
import app.active.StartingState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testutil.Screen

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsOnTheHomeCardAndStartLeavesIdle() {
        assertTrue(RuntimeEnvironment.getApplication() is AgentApp)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val before = Screen.texts(activity)
        assertTrue(before.toString(), "Service status: Idle" in before)
        assertEquals(IdleState, ActiveManager.state.value)

        Screen.click(activity, "Start")
        val deadline = System.currentTimeMillis() + 5000
        while (ActiveManager.state.value == IdleState && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(StartingState, ActiveManager.state.value)
        assertTrue("Service status: Starting" in Screen.texts(activity))
    }
}
