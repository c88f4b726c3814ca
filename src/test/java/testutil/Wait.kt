package testutil

import android.os.Looper
import app.active.ActiveManager
import app.active.IdleState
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
 * Puts the agent back to idle and lets the screens take it in: the UI dispatcher outlives a test,
 * and a dispatch it scheduled but never ran would stall it for the tests after.
 */
fun backToIdle() {
    runBlocking { ActiveManager.transitionTo(IdleState) }
    repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)) }
}
