package com.bralezo.ardp.agent

import app.active.ActiveManager
import app.active.IdleState
import agentstatus.writeValue
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.runBlocking
import app.active.AgentRunning
import app.active.StopState
import agent.control.StopReason
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import testutil.Screen

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsOnTheHomeCardAndStartRuns() {
        assertTrue(RuntimeEnvironment.getApplication() is AgentApp)
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(), Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val before = Screen.texts(activity)
        assertTrue(before.toString(), "Service status: Idle" in before)
        assertEquals(IdleState, ActiveManager.state.value)

        // The running card animates without end: frames only as the clock advances, so that idling ends.
        ShadowChoreographer.setPaused(true)
        // A helper app is set up (as its first wake-up leaves it): the start wakes its daemon, then runs.
        runBlocking {
            writeValue(activity, stringPreferencesKey("addon_pkg"), "com.bralezo.ardp.daemon")
            writeValue(activity, stringPreferencesKey("addon_clz"), "com.bralezo.ardp.daemon.TriggerActivity")
        }
        Screen.click(activity, "Start")
        val deadline = System.currentTimeMillis() + 10_000
        while (ActiveManager.state.value != AgentRunning && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(AgentRunning, ActiveManager.state.value)

        AgentApp.commandChannel.post(StopState(StopReason.ManualStop, false))
        while (ActiveManager.state.value != IdleState && System.currentTimeMillis() < deadline + 10_000) Thread.sleep(10)
        controller.pause().stop().destroy()
    }
}
