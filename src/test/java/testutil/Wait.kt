package testutil

import android.os.Looper
import app.active.ActiveManager
import app.active.IdleState
import app.active.StartingState
import app.active.StopState
import agentstatus.writeValue
import android.app.Activity
import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import org.robolectric.Robolectric
import java.lang.ref.WeakReference
import agent.control.StopReason
import app.agent.actions.DaemonManager
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.post
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Waits for work on other threads while the main looper keeps running what they post to it. */
fun waitUntil(what: String, timeoutMs: Long = 5000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
        Thread.sleep(10)
    }
}

/**
 * Waits for [check] while the main looper runs what other threads post to it: all of it, or one
 * task at a time ([oneTask]) where a screen left from another test may animate without end.
 */
fun until(what: String, timeoutMs: Long = 10_000, oneTask: Boolean = false, check: suspend () -> Boolean) = runBlocking {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!check()) {
        if (oneTask) shadowOf(Looper.getMainLooper()).runOneTask() else shadowOf(Looper.getMainLooper()).idle()
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/**
 * Puts the agent back to idle and lets the screens take it in: the UI dispatcher outlives a test,
 * and a dispatch it scheduled but never ran would stall it for the tests after.
 */
fun backToIdle() {
    // Stopped as the app stops it, so that no push connection of this test lingers; the daemon goes with it.
    if (ActiveManager.state.value != IdleState) AgentApp.commandChannel.post(StopState(StopReason.ManualStop, true))
    val deadline = System.currentTimeMillis() + 5000
    while (ActiveManager.state.value != IdleState && System.currentTimeMillis() < deadline) Thread.sleep(10)
    runBlocking { ActiveManager.transitionTo(IdleState) }
    // The daemon's process ends with the test.
    DaemonManager::class.java.getDeclaredField("daemon").apply { isAccessible = true }.set(null, null)
    repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)) }
}

/** Starts the agent as a screen does: the start wakes the helper app's daemon from that screen, then runs. */
fun startAgent(context: Context) {
    runBlocking {
        writeValue(context, stringPreferencesKey("addon_pkg"), "com.bralezo.ardp.daemon")
        writeValue(context, stringPreferencesKey("addon_clz"), "com.bralezo.ardp.daemon.TriggerActivity")
    }
    StartingState.screen = WeakReference(Robolectric.buildActivity(Activity::class.java).setup().get())
    AgentApp.commandChannel.post(StartingState)
}
