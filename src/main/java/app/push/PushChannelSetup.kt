package app.push

import oneclick.OneClickAuth
import tracker.ActivityTracker

/** The outside services that the agent reports to or signs in through, each set up at start. */
object PushChannelSetup {
    /** The analytics sink the agent's events go to; they are dropped while it is null. */
    @Volatile
    var activityTracker: ActivityTracker? = ActivityTracker.instance

    /** Where the agent reports errors it recovered from, when a reporter is set up. */
    var errorReporter: ErrorReporter? = null

    /** The one-click sign-in session, when the device offers one. */
    var oneClickAuth: OneClickAuth? = null
}

/** Takes errors that the agent recovered from, for a report. */
fun interface ErrorReporter {
    fun report(e: Throwable)
}
