package app.push

import agentstatus.AppLog
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.def.v2.DataSub
import core.AgentStore
import kotlinx.coroutines.Job
import push.DefaultPushChannel

/** What the device attaches for; the values go into the attach request. */
enum class AgentAction(val value: String) {
    /** Take calls. */
    Call("call"),
}

/** How far a request to the push connection got. */
enum class DeliveryState { Delivered }

/** The foreground service that keeps the agent's process up, while one runs; without it the push connects through WorkManager. */
object PushSession {
    @Volatile
    var active: android.app.Service? = null
}

/** The agent's push handler: it keeps the backend's data subscription for the next attach. */
class AgentPush(agent: AgentApp) : PushHandler(agent) {
    /** The heartbeat timer, while attached without a foreground service. */
    private var keepAlive: Job? = null

    override suspend fun handleSubscription(sub: DataSub) {
        AgentStore.subscription = sub
    }

    override suspend fun handleAction(subscription: DataSub, workerActions: Array<AgentAction>) {
        AppLog.logInfo("Push", "attached as $subscription for ${workerActions.joinToString { it.value }}")
        if (PushSession.active == null && keepAlive?.isActive != true) keepAlive = DefaultPushChannel.keepAlive(agent)
    }

    override suspend fun handleUnsubscribe() {
        keepAlive?.cancel()
        keepAlive = null
        AppLog.logInfo("Push", "detached, subscription kept: ${AgentStore.subscription}")
    }

    companion object {
        val instance: AgentPush by lazy { AgentPush(AgentApp.instance) }
    }
}
