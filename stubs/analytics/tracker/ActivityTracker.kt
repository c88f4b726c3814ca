// Stand-in for the analytics SDK the agent reports its events to (an outside service, reached as
// tracker.ActivityTracker and held by app.push.PushChannelSetup). Written for this project: it
// sends nothing and keeps every event it gets, in order, so that tests can read them.
package tracker

import java.util.concurrent.CopyOnWriteArrayList

class ActivityTracker private constructor() {

    /** One tracked event: its name and parameters, as the caller passed them. */
    data class Event(val name: String, val params: Map<String, Any?>?)

    /** Every event received so far. */
    val events = CopyOnWriteArrayList<Event>()

    fun trackEvent(name: String, params: Map<String, Any?>?) {
        events.add(Event(name, params))
    }

    /** A named event, as the call and sign-in code report it. */
    fun n(name: String, params: Map<String, Any?>?) = trackEvent(name, params)

    /** The configuration of a tracked screen changed. */
    fun j(config: android.content.res.Configuration) = trackEvent("configuration_changed", null)

    /** A screen started. */
    fun l(activity: android.app.Activity) = trackEvent("screen_start", mapOf("screen" to activity.javaClass.simpleName))

    /** The screen stopped. */
    fun m() = trackEvent("screen_stop", null)

    companion object {
        val instance = ActivityTracker()
    }
}
