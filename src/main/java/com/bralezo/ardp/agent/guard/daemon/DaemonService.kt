/*
 * Runs a foreground service that dispatches on the start intent's action. It stores daemon
 * connection parameters and then either reports an attached daemon to AgentApp or connects and has
 * the daemon detach. It also extracts bundled assets into the external cache, arms or cancels a
 * repeating ws-ping alarm broadcast, and asks the daemon to upgrade itself. Each onStartCommand
 * raises refCount, and each action branch lowers it once through releaseAndStopIfIdle when its
 * work ends, either synchronously or at the end of a coroutine on scope. The service stops itself
 * only when the last outstanding start has released. Port and ticket are kept in Prefs, and a
 * change is announced on paramsFlow.
 */
package com.bralezo.ardp.agent.guard.daemon

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import androidx.core.app.NotificationCompat
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.MainActivity
import java.nio.file.Paths
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notification.SERVICE_CHANNEL
import top.bralezo.ardp.agentstd.R
import util.AssetUtil
import agentstatus.Prefs

class DaemonService : Service() {

    companion object {
        // daemon 连接参数变化时发出通知
        val paramsFlow = MutableSharedFlow<Unit>()
        /**
         * Read-only view for collectors. The MutableSharedFlow has no replay and no buffer, so
         * emit suspends until every current subscriber has taken the value, and a collector that
         * subscribes later misses earlier changes.
         */
        val paramsState = paramsFlow.asSharedFlow()

        /**
         * Kept in the companion so it outlives one service instance. While it is non-null, the
         * repeating alarm counts as armed: that blocks re-arming, and it is the handle used to
         * cancel the alarm.
         */
        private var wsPingIntent : PendingIntent? = null
    }

    /**
     * A SupervisorJob keeps one failed launch from cancelling the others. Cancelling it in
     * onDestroy ends all work still running on scope.
     */
    private val supervisorJob= SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + supervisorJob)
    /**
     * Number of starts not yet released. onStartCommand increments it, and releaseAndStopIfIdle
     * decrements it.
     */
    private val refCount = AtomicInteger(0)

    /**
     * Returns false only when port is 0 or ticket is null. Otherwise it returns true whether or
     * not anything changed, and it writes and emits only when either value is missing from Prefs
     * or differs from it. Example: with 5000/"a" stored, a call with 5000/"a" returns true with no
     * write or emit, while a call with 5001/"a" rewrites both values, emits, and returns true.
     */
    suspend fun applyDaemonParams(
        port: Int,
        ticket: String?
    ): Boolean {
        if (port != 0 && ticket != null) {
            val oldPort = Prefs.readInt(this, 10)
            val oldTicket = Prefs.readString(this, 11)
            // 如果不同，则存到
            if ((oldPort == null || oldPort != port) || (oldTicket == null || oldTicket != ticket)) {
                Log.d(
                    "DaemonService",
                    "(${hashCode()}) emit daemonConnParamsChanged Flow"
                )
                // FIXME: 非原子操作，port和ticket可能更新不一致

                Prefs.writeInt(
                    this,
                    10,
                    port
                )
                Prefs.writeString(
                    this,
                    11,
                    ticket
                )
                // Emitted only after both writes have returned, and suspends while subscribers are
                // still handling the previous value.
                paramsFlow.emit(Unit)
                return true
            } else { // 所有参数相同
                return true
            }
        } else { // 任何一个是null或0
            return false
        }
    }

    /**
     * getAndDecrement returns the prior value, so only the call that moves the count from 1 to 0
     * stops the service. With two pending starts, the first call sees 2 and the service keeps
     * running; the second sees 1 and calls stopSelf.
     */
    fun releaseAndStopIfIdle() {
        val count = refCount.getAndDecrement()
        if(count == 1) {
            Log.d("DaemonService", "stop DaemonService")
            stopSelf()
        }
    }

    /**
     * The service is start-only, so binding yields no binder.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("DaemonService", "(${hashCode()}): onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("DaemonService", "(${hashCode()}): onDestory")
        // cancel scope，
        supervisorJob.cancel(null)
    }

    /**
     * Every start, whatever its intent, raises the count and re-promotes the service to the
     * foreground before dispatching. The branches return START_NOT_STICKY, so the system does not
     * recreate a killed service just to resume this work.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val previousCount = refCount.getAndIncrement()
        Log.d("DaemonService", "(${hashCode()}): onStartCommand count:${previousCount+1}")

        val title = getString(R.string.daemon_service_running)
        val builder = NotificationCompat.Builder(this, SERVICE_CHANNEL)
        val intentToMain = Intent(this, MainActivity::class.java)
        // FLAG_CANCEL_CURRENT replaces any earlier MainActivity PendingIntent with request code 0.
        // FLAG_IMMUTABLE supplies the mutability flag that recent Android versions require.
        val contentIntent = PendingIntent.getActivity(
            this, 0, intentToMain,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)

        builder.setSmallIcon(R.drawable.ic_icon_mono)
        builder.setContentTitle(title)
        builder.setContentIntent(contentIntent)
        val notification = builder.build()

        // Called on every start so each start meets the foreground requirement. Reusing id 3 means
        // repeated calls update a single notification.
        startForeground(3, notification)

        if (intent != null) {
            // A null action falls into the else branch, which only releases.
            intent.action.also {
                Log.d("DaemonService", "(${hashCode()}): onStartCommand action:${it}")
                when(it) {
                    "top.bralezo.ardp.agentstd.BEACON",
                    "top.bralezo.ardp.agentstd.WAKEUP" -> {
                        // Missing extras become port 0 or a null ticket, and applyDaemonParams
                        // rejects either.
                        val port =
                            intent.getIntExtra("port", 0)
                        val ticket = intent.getStringExtra("ticket")
                        // The finally block releases this start's reference on every exit,
                        // including errors and cancellation.
                        scope.launch(Dispatchers.IO) {
                            try {
                                if (!applyDaemonParams(port, ticket)) {
                                    // 这里是个无效参数，记录到log即可
                                    Log.e(
                                        "DaemonService",
                                        "params(port:${port} ticket:${ticket}) for linking to daemon are not correct"
                                    )
                                } else {
                                    val state =
                                        Prefs.readInt(
                                            this@DaemonService,
                                            4
                                        )
                                    // Prefs key 4 holding 2 selects the attached path. Any other
                                    // value, or no value, connects on the given port and lets
                                    // ConnectionStateCollector send DETACH once connected.
                                    if (state != null && state == 2) {
                                        AgentApp.instance().onDaemonAttached()
                                    } else {
                                        Log.d(
                                            "DaemonService",
                                            "tell daemon to unattch"
                                        )

                                        val proxy = DeviceProxy(this, DeviceProxy.TcpSocket(port))
                                        // The ticket is non-null here because applyDaemonParams
                                        // returned true. collect suspends until the flow from run
                                        // completes, so the reference stays held for the whole
                                        // exchange.
                                        proxy.run(ticket!!)
                                            .collect(ConnectionStateCollector(proxy))
                                    }
                                }
                            } catch (e: CancellationException) {
                                // On the JVM, the coroutine CancellationException is this
                                // java.util.concurrent type, so a cancellation from onDestroy is
                                // logged at debug level rather than as an error.
                                Log.d("DaemonService", e.toString())
                            } catch (t: Throwable) {
                                Log.e("DaemonService", t.toString())
                            } finally {
                                releaseAndStopIfIdle()
                            }
                        }
                        return START_NOT_STICKY
                    }
                    "top.bralezo.ardp.agentstd.ACTION_EXTRACT_DEP_FILES" -> {
                        // Checked on the calling thread before any work is queued, so the
                        // exception propagates out of onStartCommand.
                        if(externalCacheDir == null) {
                            throw Exception("context.externalCacheDir is null")
                        }
                        scope.launch {
                            val files = intent.getStringExtra("files")
                            if(files != null) {
                                Log.d("DaemonService", "ACTION_EXTRACT_DEP_FILES files:${files}")
                                // Each space-separated name is resolved against the cache dir and
                                // normalized, then must still lie under this base. A name like
                                // ../x resolves outside baseDir, fails startsWith, and is skipped.
                                val baseDir = Paths.get(externalCacheDir!!.path).normalize()
                                for (filename in files.split(" ")) {
                                    val target = Paths.get(externalCacheDir!!.path, filename).normalize()
                                    if (!target.startsWith(baseDir)) {
                                        Log.e("DaemonService", "ACTION_EXTRACT_DEP_FILES skip file outside cache dir: ${filename}")
                                        continue
                                    }
                                    // The asset is looked up by the name exactly as given, while
                                    // the destination is the checked, normalized path.
                                    AssetUtil.copyAsset(
                                        assets,
                                        filename,
                                        target.toString()
                                    )
                                }
                            }
                            // The release is posted to the main thread, and it also runs when the
                            // files extra is absent.
                            withContext(Dispatchers.Main) {
                                releaseAndStopIfIdle()
                            }
                        }
                        return START_NOT_STICKY
                    }
                    "top.bralezo.ardp.agentstd.ACTION_SET_REPEATING_WAKEUP_WS_PING" -> {
                        // This branch runs synchronously on the main thread, so the finally block
                        // releases before the return.
                        val enable = intent.getBooleanExtra("enable", false)
                        val alarmManager = this.getSystemService(AlarmManager::class.java)
                        try {
                            if (enable) {
                                val intervalSecs = intent.getIntExtra("interval_secs", 0)
                                Log.d(
                                    "DaemonService",
                                    "enable REPEATING_WAKEUP_WS_PING interval:${intervalSecs}"
                                )

                                // 仅在wsPingIntent是null且interval != 0的情况下才创建一个新的pending intent
                                if (wsPingIntent == null && intervalSecs != 0) {
                                    // While an alarm is recorded, an enable with a different
                                    // interval is ignored until a disable clears wsPingIntent.
                                    Log.d("DaemonService", "cp1")
                                    // Both PendingIntents share receiver, action and request code
                                    // 0. The first is created or updated and handed to the alarm;
                                    // the second is looked up with FLAG_NO_CREATE, matches the one
                                    // just created, and is kept as the cancel handle.
                                    val intentToDaemon = Intent(this, DaemonBroadcastReceiver::class.java)
                                    intentToDaemon.action = "top.bralezo.ardp.agentstd.ACTION_WAKEUP_WS_PING"
                                    val wsPingBroadcast =
                                        PendingIntent.getBroadcast(
                                            this,
                                            0,
                                            intentToDaemon,
                                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                        )
                                    wsPingIntent = PendingIntent.getBroadcast(
                                        this,
                                        0,
                                        intentToDaemon,
                                        PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                    )
                                    Log.d("DaemonService", "cancelWsPing:" + wsPingIntent)
                                    // The alarm wakes the device, fires first one interval from
                                    // now and then every interval, with inexact timing. For
                                    // interval_secs 300, the first trigger is at now + 300000 ms
                                    // and the period is 300000 ms.
                                    alarmManager.setInexactRepeating(
                                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                        SystemClock.elapsedRealtime() + (intervalSecs * 1000).toLong(),
                                        (intervalSecs * 1000).toLong(),
                                        wsPingBroadcast
                                    )
                                }
                            } else {
                                Log.d("DaemonService", "disable REPEATING_WAKEUP_WS_PING " + wsPingIntent)
                                // disable ws ping
                                wsPingIntent?.also { p ->
                                    Log.d("DaemonService", "do cancel alarm")
                                    // Cancelling works only through the stored handle, so a
                                    // disable with nothing stored does nothing.
                                    alarmManager.cancel(p)
                                    // Cleared so that a later enable can arm a new alarm.
                                    wsPingIntent = null
                                }
                            }
                        } finally {
                            releaseAndStopIfIdle()
                        }

                        return START_NOT_STICKY
                    }
                    "top.bralezo.ardp.agentstd.ACTION_UPGRADE_DAEMON_FINISHED" -> {
                        // The exit code defaults to 999999 when the extra is absent. It is only
                        // logged, and the daemon state is re-checked regardless.
                        val exitCode = intent.getIntExtra("exit_code", 999999)
                        Log.d("DaemonService",
                            "upgrade daemon finished with script exitcode: ${exitCode}")
                        AgentApp.instance().checkDaemonState()
                        releaseAndStopIfIdle()
                        return START_NOT_STICKY
                    }
                    "top.bralezo.ardp.agentstd.ACTION_UPGRADE_DAEMON" -> {
                        Log.d("DaemonService", "upgrade daemon")
                        // These are blocking reads on the main thread. If either stored parameter
                        // is missing, the branch only re-checks the state and releases.
                        val port = Prefs.readIntBlocking(this, 10)
                        val ticket = Prefs.readStringBlocking(this, 11)
                        if (port == null || ticket == null) {
                            AgentApp.instance().checkDaemonState()
                            releaseAndStopIfIdle()
                            return START_NOT_STICKY
                        } else {
                            scope.launch(Dispatchers.IO) {
                                val proxy = DeviceProxy(
                                    this,
                                    DeviceProxy.TcpSocket(port)
                                )
                                // stateFlow非空表示连接daemon成功
                                val stateFlow = try {
                                    proxy.run(ticket)
                                } catch (e: java.net.ConnectException) {
                                    Log.d("DaemonService", "daemon is not started: $e")
                                    null
                                } catch (t: Throwable) {
                                    Log.e("DaemonService", "could not link to daemon : $t")
                                    null
                                }

                                Log.d("DaemonService", "is stateFlow  null? " + (stateFlow == null))

                                if (stateFlow == null) {
                                    AgentApp.instance().checkDaemonState()
                                } else {
                                    try {
                                        // first() takes only the initial state and then stops
                                        // collecting. The upgrade proceeds only when that state is
                                        // CONNECTED; any other state ends the work without a
                                        // re-check.
                                        val state = stateFlow.first()
                                        Log.d("DaemonService", "cp01 state:" + state)
                                        if (state == DeviceProxy.ConnectionState.CONNECTED) {
                                            Log.d(
                                                "DaemonService",
                                                "prepare daemon script then tell daemon to upgrade itself"
                                            )
                                            // If the script cannot be prepared, the upgrade is
                                            // dropped and the daemon state is re-checked.
                                            if (!AssetUtil.prepareDaemonScript(this@DaemonService)) {
                                                AgentApp.instance().checkDaemonState()
                                            } else {
                                                // A null externalCacheDir throws here and lands in
                                                // the catch below, which re-checks the state.
                                                val scriptPath: String = Paths.get(
                                                    externalCacheDir!!.path,
                                                    "ardpdaemon.sh"
                                                ).toString()
                                                // 升级参数：脚本路径、versionCode、包名
                                                val payload = listOf(
                                                    scriptPath,
                                                    AgentApp.versionCode.toString(),
                                                    "top.bralezo.ardp.agentstd",
                                                )
                                                // The result code is only logged; this path does no
                                                // state re-check after a reply.
                                                val resultCode =
                                                    proxy.request(
                                                        DeviceProxy.Command.UPGRADE_DAEMON,
                                                        payload
                                                    )
                                                Log.d(
                                                    "DaemonService",
                                                    "upgradeDaemon resultCode: ${resultCode}"
                                                )
                                            }
                                        }
                                    } catch (t: Throwable) {
                                        Log.e("DaemonService", t.stackTraceToString())
                                        AgentApp.instance().checkDaemonState()
                                    }
                                }
                                // Runs after each outcome above, because the Throwable catch keeps
                                // failures in the upgrade request from skipping the release.
                                withContext(Dispatchers.Main) {
                                    releaseAndStopIfIdle()
                                }
                            }
                            return START_NOT_STICKY
                        }
                    }
                    "top.bralezo.ardp.agentstd.FOO" ->{
                        // This action only logs and releases.
                        Log.d("DaemonService", "bar")
                        releaseAndStopIfIdle()
                        return START_NOT_STICKY
                    }
                    else -> {
                        // Unrecognised or null actions still release the reference taken at the
                        // start.
                        releaseAndStopIfIdle()
                        return START_NOT_STICKY
                    }
                }
            }
        }

        // Reached only when the intent itself is null.
        return START_NOT_STICKY
    }
}
