package com.bralezo.ardp.agent

import app.active.ActiveManager
import app.active.IdleState
import agentstatus.writeValue
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.runBlocking
import app.active.AgentRunning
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
import stubs.backend.BackendStandIn
import testutil.Screen
import testutil.WeChat
import testutil.until

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsOnTheHomeCardStartRunsAndCloseStops() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is AgentApp)
        // Work enqueued by the sign-in runs inline on the synchronous executor.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val backend = BackendStandIn()
        WeChat.signIn(app as AgentApp, backend, "code-start")
        // The device id of the single token the sign-in produced, used to find the device among
        // the push server's online devices.
        val device = backend.state.tokens.values.single().deviceId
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
        // Running counts only once the state is AgentRunning and the device is also online on the
        // push channel, within 15 seconds.
        until("running", 15_000, oneTask = true) { ActiveManager.state.value == AgentRunning && device in backend.push.online }

        // The card's close button stops the agent as the user's stop.
        Screen.click(activity, "Close")
        until("idle", 15_000, oneTask = true) { ActiveManager.state.value == IdleState && device !in backend.push.online }
        // Exactly one detach must reach the backend, and its body must hold manual set to true.
        assertTrue(backend.state.detaches.toString(), "\"manual\":true" in backend.state.detaches.single())
        val after = Screen.texts(activity)
        assertTrue(after.toString(), "Service status: Idle" in after && "Start" in after)
        controller.pause().stop().destroy()
        backend.stop()
    }
}
