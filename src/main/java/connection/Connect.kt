package connection

import agent.control.AgentEvent
import agent.control.StopReason
import app.push.AgentAction
import com.bralezo.ardp.agent.def.v2.DataSub
import kotlinx.coroutines.CompletableDeferred

/** The commands of a [PushConnection]. */
sealed class Connect {
    /** Attach to the backend with the device's current data subscription and keep the push connection. */
    class Attach(val sub: DataSub?, val actions: Array<AgentAction>, val event: AgentEvent) : Connect()

    /** Leave the backend; [force] only drops the connection, without telling the backend. */
    class Detach(val reason: StopReason, val force: Boolean) : Connect()

    /** Drop the connection and keep it down until [Enable]; [done] completes once down. */
    class Disable(val done: CompletableDeferred<Unit>) : Connect()

    object Enable : Connect()

    /** Report to the backend again, e.g. when paged. */
    class Event(val event: AgentEvent) : Connect()
}

/** What a [PushConnection] reports. */
sealed class ConnectionEvent

/** Attached: the backend's data subscription and the actions of the attach. */
class SubscribedEvent(val sub: DataSub, val actions: Array<AgentAction>) : ConnectionEvent()

/** Attached again, with this subscription. */
class SubscriptionEvent(val sub: DataSub) : ConnectionEvent()

/** Detached. */
object UnsubscribedEvent : ConnectionEvent()

/** The backend no longer takes the user token. */
object UnauthorizedEvent : ConnectionEvent()

/** The backend found the account abusing the service. */
object AbuseEvent : ConnectionEvent()
