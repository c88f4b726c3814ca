package app.push

import tracker.ActivityTracker

/** What the push setup holds for the rest of the app; here only the analytics sink. */
object PushChannelSetup {
    /** The analytics sink the agent's events go to; they are dropped while it is null. */
    @Volatile
    var xiaomiPush: ActivityTracker? = ActivityTracker.instance
}
