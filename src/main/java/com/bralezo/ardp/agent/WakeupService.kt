/*
 * Foreground service that accepts wakeup intents from a daemon process, checks the extras it sends
 * and hands the daemon's binder to background jobs. onCreate moves the service to the foreground
 * with a notification that opens MainActivity. onStartCommand routes only the wakeup action to
 * handleWakeup. handleWakeup checks mode, version, pid, minimum app version and the binder bundle,
 * then wraps the binder in a DaemonClient2. In addon mode it reports a daemon or app that is too
 * old as a mismatch and releases the client. Otherwise it launches a boot job or a dispatch job on
 * the IO dispatcher, stopping itself once in the dispatch case.
 */
package com.bralezo.ardp.agent

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Process

import androidx.core.app.NotificationCompat

import app.active.DaemonNotMatchState

import app.agent.actions.DaemonClient2
import app.agent.actions.ReportTask
import app.agent.actions.ReportRetryTask
import app.agent.actions.WakeupConfigTask
import app.agent.actions.BootDaemonJob
import app.agent.actions.WakeupDispatchJob

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import agentstatus.AgentLog
import agentstatus.AgentSettings

import app.push.PushChannelSetup

import results.ResultUtils

import compat.ForegroundStarter
import notification.DAEMON_SERVICE_CHANNEL
import org.slf4j.LoggerFactory

class WakeupService : Service() {
    /**
     * Adds the instance hash code so that log lines from separate service instances can be told
     * apart.
     */
    private val tag = "WakeupService(${hashCode()})"

    override fun onCreate() {
        super.onCreate()

        LoggerFactory.getLogger(tag).info("onCreate called")

        val text = getString(R.string.running_in_background)
        val notificationBuilder = NotificationCompat.Builder(this, DAEMON_SERVICE_CHANNEL)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setSmallIcon(R.drawable.ic_stat_name)
            .setContentTitle(text)
            .setContentIntent(
                PendingIntent.getActivity(
                    this, 0, Intent(this, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        val notification = notificationBuilder.build()
        // On Android 14 and later the foreground start goes through ForegroundStarter. Older
        // releases call startForeground directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ForegroundStarter.startForeground(this, notification)
        } else {
            startForeground(4, notification)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        LoggerFactory.getLogger(tag).info("onDestroy called")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) {
            LoggerFactory.getLogger(tag).error("onStartCommand - ERROR, intent is null")
            // Every path returns START_NOT_STICKY, so the system does not recreate the service
            // after killing it.
            return START_NOT_STICKY
        }

        AgentLog.info(tag, "onStartCommand called, action: ${intent.action}")

        when (intent.action) {
            "com.bralezo.ardp.ACTION_WAKEUP" -> handleWakeup(intent)
            else -> AgentLog.error(tag, "onStartCommand - ERROR, action: ${intent.action}")
        }

        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? = null

    /**
     * Makes sure stopSelf is called at most once per service instance, even when several wakeups
     * reach handleWakeup.
     */
    private var stopRequested = false

    private fun handleWakeup(intent: Intent) {
        AgentLog.info(tag, "handleWakeup called")

        val mode = intent.getStringExtra("mode") ?: run {
            AgentLog.error(tag, "no mode")
            return
        }

        // Addon and adb daemons must send their version
        val ver = if (mode == "addon" || mode == "adb") {
            // A missing or zero ver becomes null and ends the wakeup below, while other modes get
            // 0 and pass. Example: mode "adb" with ver 0 gives null and is rejected.
            intent.getLongExtra("ver", 0L).takeIf { it != 0L }
        } else 0L

        if (ver == null) {
            AgentLog.error(tag, "no daemonVer")
            return
        }

        // Every mode must send a non-zero pid.
        val pid = intent.getIntExtra("pid", 0)
        if (pid == 0) {
            AgentLog.error(tag, "no pid, mode: $mode, daemonVer: $ver")
            return
        }

        val minAppVer = intent.getLongExtra("min_app_ver", 0L)
        // Only addon and adb modes must send minAppVer, and other modes keep 0.
        if ((mode == "addon" || mode == "adb") && minAppVer == 0L) {
            AgentLog.error(tag, "no minAppVer, mode: $mode, daemonVer: $ver")
            return
        }

        val fromDeath = intent.getBooleanExtra("death", false)

        val bundle = intent.getBundleExtra("daemon_bundle") ?: run {
            AgentLog.error(tag, "no bundle, mode: $mode, daemonVer: $ver")
            return
        }
        val binder = bundle.getBinder("daemon_binder") ?: run {
            AgentLog.error(tag, "no binder, mode: $mode, daemonVer: $ver")
            return
        }

        // The early returns above happen before any client exists. From here on, every addon-mode
        // rejection releases the client before returning.
        val daemonClient = DaemonClient2(binder, pid, mode)

        var pkg: String? = null
        var clz: String? = null
        if (mode == "addon") {
            // Addon versions below 1020 are reported as a mismatch with false, and the report runs
            // in the background without being awaited. Example: ver 1019 is rejected and 1020
            // passes.
            if (ver < 1020) {
                AgentLog.error(tag, "addon version too low, daemonVer: $ver, minAddonVer: 1020, mode: $mode")
                val task = DaemonNotMatchState(daemonClient, false)
                CoroutineScope(Dispatchers.IO).launch { ReportTask(task).run() }
                daemonClient.release()
                return
            }

            val appVer = AgentApp.versionCode
            // A minAppVer newer than this app is reported with true through the retrying report
            // task. Example: app version 50 with minAppVer 60 is rejected.
            if (appVer < minAppVer) {
                AgentLog.error(tag, "app version too low, appVer: $appVer, minAppVer: $minAppVer, mode: $mode, daemonVer: $ver, ")
                val task = DaemonNotMatchState(daemonClient, true)
                CoroutineScope(Dispatchers.IO).launch { ReportRetryTask(task).run() }
                daemonClient.release()
                return
            }

            pkg = intent.getStringExtra("pkg")
            if (pkg == null) {
                AgentLog.error(tag, "no pkg, mode: $mode, daemonVer: $ver")
                daemonClient.release()
                return
            }

            clz = intent.getStringExtra("clz")
            if (clz == null) {
                AgentLog.error(tag, "no clz, mode: $mode, daemonVer: $ver")
                daemonClient.release()
                return
            }
            // The config task runs only after pkg and clz are both non-null, and nothing waits for
            // it.
            CoroutineScope(Dispatchers.IO).launch { WakeupConfigTask(this@WakeupService, pkg, clz, ver).run() }
        }

        // The a11y flag changes only when this mode equals the accessibility daemon mode from
        // ResultUtils, so other wakeups leave the earlier value.
        if (ResultUtils.a11yDaemonMode() == mode) {
            AgentApp.a11yEnabled.value = intent.getBooleanExtra("a11y", false)
        }

        AgentLog.info(tag, "handleWakeup mode: $mode, pid: $pid, ver: $ver, minAppVer: $minAppVer, fromDeath: $fromDeath, pkg: $pkg, clz: $clz, a11y: ${AgentApp.a11yEnabled.value}")

        LoggerFactory.getLogger("TriggeredEvents").info("trackWakeupService called")
        // The safe call skips tracking when activityTracker is null.
        PushChannelSetup.activityTracker?.n(
            "wakeup_service", mapOf(
                "from_death" to fromDeath,
                "pid" to Process.myPid(),
                "daemon_mode" to mode,
                "daemon_pid" to pid
            )
        )

        // Woken up after the daemon's death with the setting enabled: the service keeps running
        if (fromDeath && AgentSettings.bootDaemonOnDeath.flow.value) {
            // The boot job gets the client, and stopSelf is not called on this path.
            CoroutineScope(Dispatchers.IO).launch { BootDaemonJob(daemonClient).run() }
        } else {
            // The scope is not tied to the service, so stopping the service below does not cancel
            // the dispatch job.
            CoroutineScope(Dispatchers.IO).launch { WakeupDispatchJob(daemonClient).run() }

            if (!stopRequested) {
                stopRequested = true
                stopSelf()
            }
        }
    }

    companion object {
        private var wakeupJob: Job? = null
    }
}
