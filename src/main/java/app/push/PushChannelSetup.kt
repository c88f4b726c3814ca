package app.push

import android.app.Activity
import android.content.res.Configuration
import oneclick.OneClickAuth

/** The outside services that the agent reports to or signs in through, each set up at start. */
object PushChannelSetup {
    /** The analytics sink, when one is set up. */
    var xiaomiPush: EventTracker? = null

    /** The sink of call events: the same analytics sink. */
    val reporter: EventTracker? get() = xiaomiPush
    val pushTracker: EventTracker? get() = xiaomiPush

    /** Where the agent reports errors it recovered from, when a reporter is set up. */
    var pushService: ErrorReporter? = null

    /** The one-click sign-in session, when the device offers one. */
    var sessionState: OneClickAuth? = null
}

/** An analytics sink: screen starts and stops, configuration changes and named events. */
interface EventTracker {
    /** The configuration changed. */
    fun j(config: Configuration)

    /** A screen started. */
    fun l(activity: Activity)

    /** The screen stopped. */
    fun m()

    /** A named event with its parameters. */
    fun n(name: String, params: Map<String, Any?>?)
}

/** Takes errors that the agent recovered from, for a report. */
fun interface ErrorReporter {
    fun report(e: Throwable)
}
