package app.push

import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.def.v2.DataSub
import com.bralezo.ardp.agent.def.v2.IPushEvent
import com.bralezo.ardp.agent.def.v2.PushMsgEvent
import connection.AbuseEvent
import agent.control.AgentEvent
import connection.Connect
import connection.PushConnection
import agent.control.StopReason
import connection.SubscribedEvent
import connection.SubscriptionEvent
import connection.UnauthorizedEvent
import connection.UnsubscribedEvent
import core.AgentStore
import agentstatus.AppLog
import dispatch.postEvent
import events.DialEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import state.AgentFlags
import state.ResponseCode
import state.ResponseEvent
import state.StopAgentEvent
import agent.netwait.WorkerLauncher

abstract class PushHandler(val agent: AgentApp) {

    val connector: PushConnection

    init {
        var scope = CoroutineScope(Dispatchers.IO + CoroutineName("Push"))
        connector = PushConnection(
            agent,
            WorkerLauncher(agent, PushSession.active == null)
        )
        scope.launch {
            observePushEvents()
        }
        scope.launch {
            watchNotifications()
        }
    }

    // Forwards every incoming push message to onPushMessage; never returns
    private suspend fun observePushEvents() {
        AgentStore.pushEvents.collect {
            onPushMessage(it)
        }
    }

    /**
     * Returns Delivered once the Attach command is queued, not when the attach has finished.
     */
    suspend fun attachToServer(event: AgentEvent, actions: Array<AgentAction>): DeliveryState {
        AppLog.logInfo("Push", "attachToServer called")
        val sub: DataSub? = AgentStore.subscription
        connector.commandChannel.send(Connect.Attach(sub, actions, event))
        return DeliveryState.Delivered
    }

    suspend fun detachFromServer(stopReason: StopReason, timeout: Long): Boolean {
        AppLog.logInfo("Push", "detachFromServer called , reason: $stopReason, timeout: $timeout")
        connector.commandChannel.send(Connect.Detach(stopReason, false))

        return try {
            // The timeout is in milliseconds. If it runs out, the Detach stays queued and the
            // result is false.
            withTimeout(timeout) {
                connector.awaitDetached()
            }
            true
        } catch (e: TimeoutCancellationException) {
            AppLog.logWarn("Push", "detachFromServer timeout")
            false
        }
    }

    suspend fun disable() {
        AppLog.logInfo("Push", "disable called")
        var disableSig = CompletableDeferred<Unit>()
        connector.commandChannel.send(Connect.Disable(disableSig))
        // Suspends until the connection completes disableSig. If it never does, this call never
        // returns.
        disableSig.join()
    }

    suspend fun enable() {
        AppLog.logInfo("Push", "enable called")
        connector.commandChannel.send(Connect.Enable)
    }

    suspend fun forceDetachFromServer(stopReason: StopReason) {
        AppLog.logInfo("Push", "forceDetachFromServer called , reason: $stopReason")
        // Unlike detachFromServer, this does not wait for the detach to finish.
        connector.commandChannel.send(Connect.Detach(stopReason, true))
    }

    /**
     * Emits to the shared flow before acting on the message. With no replay or buffer, emit waits
     * until every current collector has taken the event and returns at once when there are none.
     */
    suspend fun onPushMessage(event: PushMsgEvent) {
        pushEvents.emit(event)
        // A value under one of these keys that is not a String throws ClassCastException. An
        // unknown or missing type is ignored.
        val strType = event.msg["ardp_type"] as String?
        if (strType == PushMsgEvent.PushType.Notice.value) {
            val causeOfNotice = event.msg["ardp_cause"] as String?
            if (causeOfNotice == "tidduplicate") {
                handleTidDuplicate()
            }

        } else if (strType == PushMsgEvent.PushType.Page.value) {

            emitEvent(AgentEvent.Page)
        } else if (strType == PushMsgEvent.PushType.Dial.value) {
            // Missing dial fields become empty strings, so DialEvent is always sent.
            var cno = event.msg["ardp_cno"] as String? ?: ""
            var sip = event.msg["ardp_sip"] as String? ?: ""
            var alias = event.msg["ardp_alias"] as String? ?: ""
            AgentApp.eventChannel.send(DialEvent(cno, sip, alias))
        }
    }

    suspend fun handleTidDuplicate() {
        AppLog.logInfo("Push", "handleTidDuplicate called")
        with(AgentApp.eventChannel) {
            send(StopAgentEvent(StopReason.DuplicateTid, false))
        }
    }

    suspend fun emitEvent(event: AgentEvent) {
        connector.commandChannel.send(Connect.Event(event))
    }

    // Dispatches connection events until the connection's event channel is closed
    private suspend fun watchNotifications() {
        AppLog.logEnter("Push", "enter workDaemonNotiWatcher")
        try {
            for (event in connector.events) {
                when (event) {
                    is SubscribedEvent -> {
                        handleSubscription(event.sub)
                        // The subscription is stored before its actions run.
                        handleAction(event.sub, event.actions)
                    }
                    is SubscriptionEvent -> handleSubscription(event.sub)
                    is UnsubscribedEvent -> handleUnsubscribe()
                    is UnauthorizedEvent -> AgentApp.eventChannel.send(ResponseEvent(ResponseCode.RspUnauthorized))
                    is AbuseEvent -> {
                        // The abuse flag is set before the notice is shown and before the stop
                        // event is posted.
                        AgentFlags.abuseDetected.value = true
                        // showAbuseNotice is called on the main thread.
                        withContext(Dispatchers.Main) {
                            AgentApp.showAbuseNotice()
                        }
                        postEvent(StopAgentEvent(StopReason.Abuse, false))
                    }
                }
            }
        } finally {
            // Runs even when the loop ends through cancellation.
            AppLog.logLeave("Push", "leave workDaemonNotiWatcher")
        }
    }

    abstract suspend fun handleAction(subscription: DataSub, workerActions: Array<AgentAction>)

    abstract suspend fun handleUnsubscribe()

    abstract suspend fun handleSubscription(sub: DataSub)

    companion object {
        var counter = 0
        val pushEvents = MutableSharedFlow<IPushEvent>()
    }
}
