/*
 * Handles Connect commands one at a time in a loop and runs the attach itself as a separate
 * attachJob, so the loop stays free to take a Detach or Disable that cancels it. A successful HTTP
 * attach marks the device attached, opens the push websocket if none is open, and has the reader
 * job acknowledge each push and emit it. A failure of the attach request, the socket, or the
 * reader queues a Reconnect event, which attaches again after RECONNECT_DELAY while an attach is
 * wanted and the connection is enabled. Outcomes go out on events in order: SubscribedEvent first,
 * then SubscriptionEvent on each later attach, plus UnsubscribedEvent, UnauthorizedEvent or
 * AbuseEvent.
 */
package connection

import agent.control.AgentEvent
import agent.control.StopReason
import agent.netwait.WorkerConfig
import agent.netwait.WorkerLauncher
import agentstatus.AppLog
import app.call.notify.ApiConfig
import app.call.notify.JsonHolder
import app.push.PushStore
import app.tracking.TriggeredEventTracker
import app.socket.DeviceMessageChannel
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.def.v2.ConnAttachPostReq
import com.bralezo.ardp.agent.def.v2.ConnAttachPostRsp
import com.bralezo.ardp.agent.def.v2.ConnDetachPostReq
import com.bralezo.ardp.agent.def.v2.DataSub
import com.bralezo.ardp.agent.def.v2.ErrRsp
import com.bralezo.ardp.agent.def.v2.NotiSub
import com.bralezo.ardp.agent.def.v2.PushMsgEvent
import com.bralezo.ardp.channel.DownMsg
import com.bralezo.ardp.channel.PushRsp
import com.bralezo.ardp.channel.UpMsg
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ArdpErrCode
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import core.AgentStore
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * The agent's attachment to its backend: POST /conn/attach with the device's subscriptions, then
 * the push websocket, whose messages go to [AgentStore.pushEvents]. It takes [Connect] commands in
 * order; everything runs on one thread at a time.
 */
class PushConnection(val agent: AgentApp, private val launcher: WorkerLauncher) {
    /**
     * Unlimited, so retryLater's trySend only fails once the channel is closed. Outside code gets
     * the send side only.
     */
    private val commands = Channel<Connect>(Channel.UNLIMITED)
    val commandChannel: SendChannel<Connect> = commands

    /**
     * Unlimited, so sending an event never suspends the loop or an attach.
     */
    private val eventQueue = Channel<ConnectionEvent>(Channel.UNLIMITED)
    val events: ReceiveChannel<ConnectionEvent> = eventQueue

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1) + CoroutineName("PushConnection"))
    /**
     * A StateFlow, so awaitDetached can suspend until it turns false.
     */
    private val attached = MutableStateFlow(false)
    private val gson = Gson()

    /** The attach to keep while the agent runs; null once detached or refused. */
    private var wanted: Connect.Attach? = null
    /**
     * Picks SubscribedEvent or SubscriptionEvent; reset by each Attach command.
     */
    private var subscribed = false
    /**
     * False from Disable until Enable; attaches and retries are skipped meanwhile.
     */
    private var enabled = true
    /**
     * At most one attach runs; each new one cancels this first.
     */
    private var attachJob: Job? = null
    /**
     * Non-null while a push socket is open; a reattach reuses it.
     */
    private var socket: DeviceMessageChannel? = null
    /**
     * Reads the current socket; its end-of-loop code runs only if it was not cancelled.
     */
    private var reader: Job? = null

    init {
        scope.launch {
            for (cmd in commands) {
                // A failing command is logged and the loop goes on to the next. Cancellation is
                // rethrown so the loop still stops with the scope.
                try {
                    handle(cmd)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    AppLog.logError(TAG, "$cmd failed", e)
                }
            }
        }
    }

    /** Returns once the commands sent before are done and the device is no longer attached. */
    suspend fun awaitDetached() {
        // The Synced marker queues behind every earlier command and completes once the loop
        // reaches it.
        val done = CompletableDeferred<Unit>()
        commands.send(Synced(done))
        done.await()
        // If still attached, this suspends until a later Detach clears it.
        attached.first { !it }
    }

    private suspend fun handle(cmd: Connect) {
        when (cmd) {
            is Connect.Attach -> {
                // Stored even while disabled, so Enable can attach later with it.
                wanted = cmd
                subscribed = false
                if (enabled) attach(cmd.sub, cmd.event, Duration.ZERO)
            }
            is Connect.Event -> if (wanted != null && enabled) {
                // A reconnect waits a while first (WorkerLauncher takes the timeout as that wait).
                attach(AgentStore.subscription, cmd.event, if (cmd.event == AgentEvent.Reconnect) RECONNECT_DELAY else Duration.ZERO)
            }
            is Connect.Detach -> {
                // Cleared first, so retryLater and Enable no longer attach for it.
                wanted = null
                drop()
                // Detaching while not attached sends nothing: no request and no event.
                if (attached.value) {
                    // force skips the /conn/detach request.
                    if (!cmd.force) tellDetached(cmd.reason)
                    attached.value = false
                    eventQueue.send(UnsubscribedEvent)
                }
            }
            is Connect.Disable -> {
                // Keeps wanted and attached as they are, so a later Enable can attach again.
                enabled = false
                drop()
                // Completes only after the socket and jobs are down.
                cmd.done.complete(Unit)
            }
            is Synced -> cmd.done.complete(Unit)
            Connect.Enable -> {
                enabled = true
                // Reattaches only when an attach is wanted and no socket is open, reporting
                // Reconnect with no wait.
                if (wanted != null && socket == null) attach(AgentStore.subscription, AgentEvent.Reconnect, Duration.ZERO)
            }
        }
    }

    private suspend fun attach(sub: DataSub?, event: AgentEvent, wait: Duration) {
        // Waits for the old attach to end, so two never overlap.
        attachJob?.cancelAndJoin()
        // Returns when nothing is wanted, for example after a refusal or Detach.
        val actions = wanted?.actions ?: return
        attachJob = scope.launch {
            // A null subscription is sent as an empty DataSub.
            val cursub = sub ?: DataSub("", "")
            val req = ConnAttachPostReq(
                cursub = cursub,
                notify = PushStore.subscription.value ?: NotiSub("", ""),
                note = event.value,
                attend = true,
                work = WORK_MODE,
                actions = actions.map { it.value }.toTypedArray(),
            )
            val rsp = try {
                // wait is passed to the worker; it is RECONNECT_DELAY only for a Reconnect event.
                launcher.executeHttp(WorkerConfig(ApiConfig.baseUrl() + "/conn/attach", "POST", gson.toJson(req)), wait)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLog.logWarn(TAG, "attach failed: $e")
                // An exception from the attach request (not a refusal) schedules another try.
                return@launch retryLater()
            }
            if (!rsp.isSuccess) {
                AppLog.logWarn(TAG, "attach refused: ${rsp.code} ${rsp.body}")
                scope.launch(Dispatchers.IO) { TriggeredEventTracker.trackAttach(false, null, null, "${rsp.code} ${rsp.body}", null) }
                // Only an invalid user token stops retrying; any other refusal, including a body
                // that is not an ErrRsp, retries.
                if (errCode(rsp.body) == ArdpErrCode.ECUserTokenInvalid.code) refused(UnauthorizedEvent) else retryLater()
                return@launch
            }
            // Falls back to the sent subscription when the body parses to null or has no sub.
            val got = gson.fromJson(rsp.body, ConnAttachPostRsp::class.java)?.sub ?: cursub
            scope.launch(Dispatchers.IO) { TriggeredEventTracker.trackAttach(true, got.sid, null, null, null) }
            attached.value = true
            if (socket == null) {
                try {
                    listen(launcher.execute(ApiConfig.baseUrl().replaceFirst("http", "ws") + PUSH_PATH, emptyMap(), Duration.ZERO))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    AppLog.logWarn(TAG, "push connection failed: $e")
                    return@launch retryLater()
                }
            }
            // The first success after an Attach command carries the actions; later ones carry only
            // the subscription.
            eventQueue.send(if (subscribed) SubscriptionEvent(got) else SubscribedEvent(got, actions))
            subscribed = true
        }
    }

    private fun listen(ch: DeviceMessageChannel) {
        socket = ch
        reader = scope.launch {
            try {
                for (frame in ch.session.incoming) {
                    // Only text frames are read; any other frame is skipped.
                    if (frame is Frame.Text) onDownMsg(ch, frame.readText())
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLog.logWarn(TAG, "push connection lost: $e")
            }
            // The server or the network ended it (a drop of our own cancels this job first).
            if (socket === ch) {
                socket = null
                runCatching { ch.close() }
                retryLater()
            }
        }
    }

    private suspend fun onDownMsg(ch: DeviceMessageChannel, text: String) {
        // Unparseable text is ignored.
        val down = runCatching { gson.fromJson(text, DownMsg::class.java) }.getOrNull() ?: return
        down.push?.let { push ->
            ch.send(Frame.Text(UpMsg().apply { this.push = PushRsp(push.seq) }.toJson()))
            val msg: Map<String, Any?> = runCatching {
                gson.fromJson<Map<String, Any?>>(push.msg, object : TypeToken<Map<String, Any?>>() {}.type)
            }.getOrNull() ?: return@let
            AgentStore.pushEvents.emit(PushMsgEvent(msg))
        }
        down.info?.let { info ->
            AppLog.logInfo(TAG, "connection indication ${info.code} ${info.desc}")
            // Only these two codes act; any other indication is only logged.
            when (info.code) {
                ArdpErrCode.ECUserTokenInvalid.code -> refused(UnauthorizedEvent)
                IND_ABUSE -> refused(AbuseEvent)
            }
        }
    }

    /** The backend will not have this device: stop keeping the connection and tell the agent. */
    private suspend fun refused(event: ConnectionEvent) {
        // Stops retries and reattaches but leaves attached and the socket as they are.
        wanted = null
        eventQueue.send(event)
    }

    private fun retryLater() {
        // Queues a Reconnect event instead of attaching directly, so it is handled in order with
        // the other commands.
        if (wanted != null && enabled) commands.trySend(Connect.Event(AgentEvent.Reconnect))
    }

    private suspend fun drop() {
        // The jobs are cancelled before the socket is closed, so the reader ends by cancellation
        // and does not retry.
        attachJob?.cancelAndJoin()
        attachJob = null
        reader?.cancelAndJoin()
        reader = null
        socket?.let { runCatching { it.close() } }
        socket = null
    }

    private suspend fun tellDetached(reason: StopReason) {
        // The first field is true only for StopReason.ManualStop.
        val req = ConnDetachPostReq(reason == StopReason.ManualStop, reason.name)
        try {
            val rsp = launcher.executeHttp(WorkerConfig(ApiConfig.baseUrl() + "/conn/detach", "POST", gson.toJson(req)), Duration.ZERO)
            AppLog.logInfo(TAG, "detached ($reason): ${rsp.code}")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed detach request is only logged, and the detach goes ahead.
            AppLog.logWarn(TAG, "detach ($reason) failed: $e")
        }
    }

    /**
     * Null when the body does not decode as an ErrRsp.
     */
    private fun errCode(body: String): Int? =
        runCatching { JsonHolder.json.decodeFromString(ErrRsp.serializer(), body).code }.getOrNull()

    /** Completes [done] once the commands before it are handled. */
    internal class Synced(val done: CompletableDeferred<Unit>) : Connect()

    companion object {
        private const val TAG = "PushConnection"
        const val PUSH_PATH = "/conn/push"

        /** ConnInd code of an account the backend found abusing the service. */
        const val IND_ABUSE = 403

        /** The work mode reported on attach: no local daemon. */
        const val WORK_MODE = "none"
        // How long a Reconnect waits before the attach request.
        val RECONNECT_DELAY = 10.seconds
    }
}
