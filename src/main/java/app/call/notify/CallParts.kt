package app.call.notify

import android.os.SystemClock

/** What the call reports say about one call: its number and since when it is active. */
class CallTracker(val cno: String) {
    var activeSince: Long? = null
    val createdAt = SystemClock.elapsedRealtime()
}
