/*
 * An Android service that links the app to a daemon through a DeviceProxy and keeps the link up
 * while it runs. All work on the link goes through one command channel, which linkToDaemon drains
 * on the IO dispatcher one task at a time. The first onStartCommand goes foreground, creates that
 * channel, starts the consumer and the event forwarder, and queues a new link whenever
 * DaemonService.paramsState emits; each intent's command type is then handled. Each link replaces
 * the proxy, attaches to it and mirrors its calls to the ringing screen. onCreate stops the
 * service when the int preference under key 4 stops reading 2, and onDestroy asks for a detach
 * before cancelling every coroutine.
 */
package com.bralezo.ardp.agent.guard

import agent.PairAgent
import assist.RingingCallsCollector
import com.bralezo.ardp.libdevicecomm.rtc.Call
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import session.RingingCall
import agent.ProxyState
import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import androidx.core.app.RemoteInput
import com.bralezo.ardp.agent.guard.daemon.DaemonService
import com.bralezo.ardp.agent.guard.daemon.DeviceProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import model.CommandType
import model.DaemonStatus
import model.DaemonTask
import model.DeviceState
import notification.createForegroundNotification
import agentstatus.Prefs
import agentstatus.Prefs.intFlow
import agentstatus.Prefs.readIntBlocking
import agentstatus.readStringKey
import com.bralezo.ardp.agent.def.v2.ClientConf
import kotlinx.coroutines.plus
import top.bralezo.ardp.agentstd.R

/**
 *
 *  @全局变量：
 *  [GuardService.wakeLock]         唤醒锁，防止系统降低活动
 *
 **/
class GuardService : Service() {
    /**
     * The companion is shared by all instances, so the published instance and the wake lock belong
     * to the class rather than to one object.
     */
    companion object {
        /**
         * 全局变量
         *
         *      [_serviceState]  服务状态
         *      [serviceState]  服务状态流接口
         *
         **/
        private val _serviceState = MutableStateFlow<GuardService?>(null)
        /**
         * Set to the running instance in onCreate and back to null in onDestroy, so collectors see
         * null whenever no service is alive.
         */
        val serviceState: StateFlow<GuardService?> = _serviceState.asStateFlow()
        /**
         * Released and cleared only in onDestroy.
         */
        private var wakeLock: PowerManager.WakeLock? = null

        /**
         *  返回启动此服务的意图
         *
         **/
        fun createIntent(context: Context): Intent {
            // Callers add the command-type and SID extras that onStartCommand reads, as takeCalls
            // does for the ringing screen.
            return Intent(context, GuardService::class.java)
        }
    }

    /**
     *  全局变量
     *
     *      [_daemonStatusFlow]        守护进程状态流接口
     *
     **/
    private val _daemonStatusFlow = MutableStateFlow(DaemonStatus.UNINITIALIZED)
    private val daemonStatusFlow: StateFlow<DaemonStatus> = _daemonStatusFlow.asStateFlow()
    //----------------------------------------------------------------------
    private val _proxyStateFlow = MutableStateFlow(ProxyState.UNINITIALIZED)
    private val proxyStateFlow: StateFlow<ProxyState> = _proxyStateFlow.asStateFlow()
    //----------------------------------------------------------------------
    private val sessionMap: MutableMap<Any, Any> = mutableMapOf()
    //----------------------------------------------------------------------
    private val eventFlow = MutableSharedFlow<Any>(1)
    /**
     * The flow has a replay of 1, so collectEvents still receives the latest event even if it was
     * emitted before the first onStartCommand started the collector.
     */
    private val eventBus = eventFlow.asSharedFlow()
    //----------------------------------------------------------------------
    /**
     *  Private global variable
     *      [_tag]  create default tag
     *
     **/
    private val _tag: String by lazy { "GuardService(${hashCode()})" }
    /**
     * Private global variable
     *      [supervisorJob] create coroutine job
     *      [scope] create coroutine context
     *
     **/
    private val supervisorJob = SupervisorJob()
    /**
     * The SupervisorJob lets one failing child end without cancelling the others. onDestroy
     * cancels the whole scope, and daemon work moves off Main by launching with Dispatchers.IO.
     */
    private val scope = CoroutineScope(Dispatchers.Main + supervisorJob)
    /**
     * Private global variable
     *
     *      [pairAgent]           配对代理
     *
     **/
    private val pairAgent: PairAgent = PairAgent(this, scope)

    /**
     * Private global variable
     *      [deviceProxy]           设备代理
     *      [commandChannel]        命令频道
     *      [collectJob]            守护进程链接协程
     *      [currentSid]            当前的SID
     *      [started]               启动状态
     *      [stopRequested]         停止请求状态
     *      [pendingJob]            等待流程
     *
     **/
    private var deviceProxy: DeviceProxy? = null
    /**
     * Null until the first onStartCommand, so any earlier send through ?. is skipped. With
     * capacity 8, a ninth pending task makes the sender suspend.
     */
    private var commandChannel: Channel<Any>? = null
    private var collectJob: Job? = null
    /**
     * Set or cleared only by tasks run on the command channel, so those writes are ordered with
     * the other daemon tasks.
     */
    private var currentSid: Int? = null
    /**
     * Checked and set inside the lock in onStartCommand, so the setup runs once per instance.
     */
    private var started: Boolean = false
    private var stopRequested: Boolean = false
    private var pendingJob: Job? = null

    override fun onCreate() {
        super.onCreate()
        Log.d(_tag, "onCreate")

        /*
        *  更新服务状态
        * */
        _serviceState.value = this

        /*
        *  启动协程，开始捕获设备状态
        * */
        scope.launch {
            // Collected on Main. Every emission other than 2, including null, makes StateCollector
            // stop the service.
            intFlow(this@GuardService, 4)
                .collect(StateCollector(this@GuardService))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(_tag, "onDestory")

        // Cleared first, so observers drop the instance before teardown begins.
        _serviceState.value = null

        /*
         *  如果设备状态不是 GUARD，则在 1 秒超时内请求守护进程分离。
         **/
        val state = readIntBlocking(this, 4) ?: 0
        // The stored int is matched to a DeviceState by ordinal. A missing value becomes 0, and a
        // value past the last ordinal gives null, which is not GUARD and so leads to a detach.
        if(DeviceState.values().firstOrNull { it.ordinal == state } != DeviceState.GUARD) {
            // runBlocking holds the main thread. The detach task is run by the IO consumer, so it
            // can finish during the wait. After 1000 ms the timeout is caught and logged, and
            // teardown goes on.
            runBlocking {
                try {
                    withTimeout(1000L) {
                        DetachCoroutine(this@GuardService).run()
                    }
                }catch (e: TimeoutCancellationException) {
                    Log.w(_tag, e)
                }
            }
        } else {
            // In GUARD state the daemon is left attached and only the flag is set.
            stopRequested = true
        }

        /*
        *  Cancels all coroutines.
        * */
        supervisorJob.cancel()

        /*
        *  Release wake lock if necessary.
        * */
        wakeLock?.release()
        wakeLock = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        synchronized(this@GuardService) {
            /*
             *  首次启动时调用 startForeground() 并启动协程
             *
             **/
            if(!started) {
                started = true
                // Entering the foreground with notification id 2 happens only on the first start.
                startForeground(2, buildNotification())
                // The channel must exist before the launches below, because they send into it.
                commandChannel = Channel(8)
                collectJob = scope.launch(Dispatchers.IO) {
                    linkToDaemon()
                }
                scope.launch(Dispatchers.IO) {
                    collectEvents()
                }
                // A daemon that comes back on another port or with another ticket is linked again.
                scope.launch(Dispatchers.IO) {
                    // Each emission queues one more link task, which stops and replaces whatever
                    // proxy is current.
                    DaemonService.paramsState.collect { link() }
                }
            }
        }

        /*
         *  按命令类型处理
         *
         **/

        when(
            (intent?.getSerializableExtra("top.bralezo.ardp.agentstd.EXTRA_COMMAND_TYPE") ?: CommandType.NONE) as CommandType
        ) {
            // A missing intent or extra falls back to NONE and does nothing.
            CommandType.NONE -> Unit
            CommandType.SID_QUERY -> if(intent != null)
                // The default of -1 is rejected by the sid >= 0 check, so a SID command without a
                // SID is ignored.
                intent.getIntExtra("top.bralezo.ardp.agentstd.EXTRA_CALL_COMMAND_SID", -1).let { sid ->
                    if(sid >= 0) {
                        scope.launch(Dispatchers.IO) {
                            SidQueryCoroutine(sid, this@GuardService).run()
                        }
                    }
                }
            CommandType.SID_CANCEL -> if(intent != null)
                intent.getIntExtra("top.bralezo.ardp.agentstd.EXTRA_CALL_COMMAND_SID", -1).let { sid ->
                    if(sid >= 0) {
                        scope.launch(Dispatchers.IO) {
                            SidCancelCoroutine(sid, this@GuardService).run()
                        }
                    }
                }
            CommandType.SID_STOP -> if(intent != null)
                intent.getIntExtra("top.bralezo.ardp.agentstd.EXTRA_CALL_COMMAND_SID", -1).let { sid ->
                    if(sid >= 0) {
                        scope.launch(Dispatchers.IO) {
                            // SID_STOP ends the call with hangup, just as SID_CANCEL does.
                            SidStopCoroutine(sid, this@GuardService).run()
                        }
                    }
                }
            CommandType.PAIRING_PORT_START -> {
                Log.d("PairAgent", "startPairingPortDiscover")
                val agent = pairAgent
                // discoverJob keeps only the latest discovery job, which PAIRING_PORT_STOP
                // cancels.
                agent.discoverJob = agent.scope.launch {
                    agent.discoverPairingPort()
                }
            }
            CommandType.PAIRING_PORT_STOP -> {
                Log.d("PairAgent", "stopPairingPortDiscover")
                pairAgent.discoverJob?.cancel()
            }
            CommandType.PAIRING_NOTIFICATION_CLICKED -> {
                Log.d(_tag,"PAIRING_NOTIFICATION_CLICKED")
            }
            CommandType.PAIRING_NOTIFICATION_INPUT -> {
                Log.d(_tag,"PAIRING_NOTIFICATION_INPUT")
                if(intent != null)
                    scope.launch {
                        PairingInputCoroutine(intent, this@GuardService).run()
                    }
            }
        }

        // With START_STICKY the system may recreate the service with a null intent, which is
        // handled as NONE.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     *
     *  @linkToDaemon
     *
     *      此协程将此服务与守护进程链接
     *
     **/
    private suspend fun linkToDaemon() {
        Log.d(_tag, "linkToDaemon stage 0")
        /*
         *
         *       向命令频道发送创建设备代理的任务
         *
         **/
        link()

        // Runs the tasks sent to the channel, one at a time; a failed task does not stop the next.
        for (task in commandChannel ?: return) {
            // A failing task is logged, and the loop moves on to the next one.
            try {
                // Anything that is not a DaemonTask, such as events forwarded from eventBus, is
                // only logged.
                if (task is DaemonTask) task.run() else Log.d(_tag, "event $task")
            } catch (e: Exception) {
                Log.w(_tag, "task failed: $e")
            }
        }

        // Reached only once the channel is closed and drained.
        println("$_tag check final")
    }

    /** Queues the link to the daemon at the stored port and ticket, in place of an earlier link. */
    private suspend fun link() {
        // Port and ticket are read when link() is called, not when the task runs. A task queued
        // earlier therefore uses the values from its own call.
        val port = Prefs.readInt(this, 10)
        val ticket = Prefs.readString(this, 11)
        commandChannel?.send(DaemonTask.Block {
            // When either value is missing, the task returns before stopping anything, and the
            // current proxy stays in place.
            if (port == null || ticket == null) {
                Log.w(_tag, "no daemon has announced itself")
                return@Block
            }
            deviceProxy?.stop()
            deviceProxy = null
            // The proxy works on IO, so the detach in onDestroy can run while the main thread waits.
            deviceProxy = DeviceProxy(scope + Dispatchers.IO, DeviceProxy.TcpSocket(port)).also { proxy ->
                val states = proxy.run(ticket)
                // Once the link reports DISCONNECT the proxy is forgotten, so SID commands skip.
                scope.launch(Dispatchers.IO) {
                    // The identity check stops a late DISCONNECT from a replaced proxy from
                    // clearing its successor. runCatching keeps a failing state flow from reaching
                    // the scope.
                    runCatching { states.collect { if (it == DeviceProxy.ConnectionState.DISCONNECT && deviceProxy === proxy) deviceProxy = null } }
                }
                // With no stored user id, an empty string is sent.
                val uid = readStringKey(this@GuardService, "user_id") as String? ?: ""
                // Integer division: an init of 2500000 gives 2500, and 2500999 gives the same.
                val kbps = ClientConf.DEFAULT_VIDEO_BITRATE.init / 1000
                Log.d(_tag, "attach result:${proxy.attach(uid, "30", kbps.toString()).first}")
                // takeCalls launches its own collector, so the consumer loop is free for the next
                // task once listenCalls returns.
                takeCalls(proxy)
            }
        })
    }

    /**
     * The daemon's calls ring on the ringing screen, whose answer and hang-up come back as
     * SID_QUERY and SID_CANCEL; the ringing call is [currentSid].
     */
    private suspend fun takeCalls(proxy: DeviceProxy) {
        // The channel is unlimited, so the proxy never suspends while handing over call lists.
        val calls = Channel<List<Call>>(Channel.UNLIMITED)
        proxy.listenCalls(calls)
        // The callback builds the intent for the ringing screen's buttons: answering sends
        // SID_QUERY and declining sends SID_CANCEL, both with the call's SID.
        val ringing = RingingCallsCollector(this) { sid, answer ->
            createIntent(this).putExtra("top.bralezo.ardp.agentstd.EXTRA_COMMAND_TYPE", if (answer) CommandType.SID_QUERY else CommandType.SID_CANCEL)
                .putExtra("top.bralezo.ardp.agentstd.EXTRA_CALL_COMMAND_SID", sid)
        }
        scope.launch(Dispatchers.IO) {
            try {
                for (list in calls) {
                    // Only the first ringing call in each list becomes currentSid, set through a
                    // channel task so the write stays in order with the others.
                    list.firstOrNull { it.status == Call.Status.RING }?.let { call -> commandChannel?.send(DaemonTask.create { currentSid = call.sid }) }
                    // Keyed by SID in the daemon's order. If a SID repeats, its later entry
                    // replaces the earlier one.
                    ringing.emit(list.associateTo(LinkedHashMap()) { it.sid to RingingCall(it) })
                }
            } catch (e: Exception) {
                // Cancellation of the scope is an Exception too, so it is logged here before the
                // finally block clears the screen.
                Log.d(_tag, "calls ended: $e")
            } finally {
                // The link is gone: its calls no longer ring here.
                withContext(NonCancellable) { ringing.emit(LinkedHashMap()) }
            }
        }
    }

    /*
    *   把事件总线上的事件转发到命令频道
    * */
    private suspend fun collectEvents() {
        // Events go nowhere while commandChannel is null. send suspends the collector whenever the
        // channel is full.
        eventBus.collect { event ->
            commandChannel?.send(event)
        }
    }

//---------------------------------------
    /**
     *  StateCollector
     *
     *      设备状态不是 2 时停止服务
     *
     **/
    private class StateCollector(
        // 分配给实例属性 service
        private val _service: GuardService
    ): FlowCollector<Int?> {
        /**
         * For example, 2 keeps the service running, while null or 3 stops it.
         */
        override suspend fun emit(value: Int?) {
            if(value != null && value == 2)
                return
            Log.d(_service._tag, "DeviceState is $value stop GuardService")
            _service.stopSelf()
        }

    }

    /**
     *  DetachCoroutine
     *
     *      通过命令频道请求设备代理分离并等待结果
     *
     **/
    private class DetachCoroutine(
        private val _service: GuardService
    ) {
        /**
         * The detach channel has no buffer, so both sides wait until the consumer has run the
         * block and the result has been received.
         */
        suspend fun run(): Int? {
            val commandChannel = _service.commandChannel ?: return null
            val detachChannel = Channel<Pair<Int, Array<String>?>>()

            commandChannel.send(DaemonTask.Block {
                val proxy = _service.deviceProxy
                if (proxy == null) {
                    // With no proxy, the reply is (0, null) so the waiting side still wakes up.
                    detachChannel.send(0 to null)
                } else {
                    detachChannel.send(proxy.detach())
                }
            })

            // Suspends until the task runs. The timeout in onDestroy cancels this wait if the
            // channel is not drained.
            val result = detachChannel.receive()

            return Log.d(_service._tag, "onDestory detach result:$result")
        }
    }


    private class SidQueryCoroutine(
        private val sid: Int,
        private val _service: GuardService,
    ) {
        /**
         * currentSid is cleared through the channel only when the SID matches. The answer is sent
         * for any SID, and nothing happens when there is no proxy.
         */
        suspend fun run() {
            if(sid == _service.currentSid) {
                _service.commandChannel?.send(DaemonTask.create {
                    _service.currentSid = null
                })
            }

            _service.deviceProxy?.answer(sid)
        }
    }

    private class SidCancelCoroutine(
        private val sid: Int,
        private val _service: GuardService,
    ) {
        /**
         * This follows the same steps as SidQueryCoroutine but hangs up instead of answering.
         */
        suspend fun run() {
            if(sid == _service.currentSid) {
                _service.commandChannel?.send(DaemonTask.create {
                    _service.currentSid = null
                })
            }

            _service.deviceProxy?.hangup(sid)
        }
    }

    private class SidStopCoroutine(
        private val sid: Int,
        private val _service: GuardService,
    ) {
        suspend fun run() {
            if(sid == _service.currentSid) {
                _service.commandChannel?.send(DaemonTask.create {
                    _service.currentSid = null
                })
            }

            _service.deviceProxy?.hangup(sid)
        }
    }

    /**
     *  PairingInputCoroutine
     *
     *      用于捕获配对操作的代码输入
     *
     **/
    private class PairingInputCoroutine(
        private val intent: Intent,
        private val _service: GuardService
    ) {
        /**
         * The !! throws NullPointerException when the intent carries no RemoteInput results. The
         * typed key is trimmed, and the port defaults to 0.
         */
        suspend fun run() {
            _service.pairAgent.input(
                RemoteInput.getResultsFromIntent(intent)!!
                    .getCharSequence("pair_key_text_input")
                    ?.trim(),
                intent.getIntExtra("top.bralezo.ardp.agentstd.EXTRA_PAIR_PORT", 0)
            )
        }
    }

    private fun buildNotification(): Notification {
        // The title is the service_notification_title format string, filled with the guard_action
        // label.
        val notificationContent = getString(
            R.string.service_notification_title,
            getString(R.string.guard_action)
        )

        return createForegroundNotification(
            this,
            notificationContent,
            null
        )
    }
}
