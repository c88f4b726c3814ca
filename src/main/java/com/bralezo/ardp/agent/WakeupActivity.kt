/*
 * Receives a wakeup intent from a daemon, validates its extras, and checks version compatibility
 * in both directions. When both checks pass, it starts WakeupActivityTask and passes the data on
 * to WakeupService as a foreground service. handleIntent runs from both onCreate and onNewIntent.
 * On a version mismatch, a DaemonNotMatchState holding the daemon client is posted to
 * commandChannel and the client is acknowledged instead. Every path through handleWakeup ends in
 * finish through its finally block, including the early returns.
 */
package com.bralezo.ardp.agent

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import app.active.DaemonNotMatchState
import app.agent.actions.DaemonClient2
import actions.WakeupActivityNavigation
import app.agent.actions.WakeupActivityTask
import agentstatus.AgentLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class WakeupActivity : ComponentActivity() {
    companion object {
        /**
         * These values are process-wide and outlive each activity instance. Zero means nothing has
         * been recorded yet.
         */
        var adbdPid = 0
        var adbdBirth = 0L
    }
    override fun finish() {
        LoggerFactory.getLogger("WakeupActivity").info("finish called")
        super.finish()
    }

    /**
     * Only ACTION_WAKEUP is handled. Any other action is logged and the activity finishes.
     */
    fun handleIntent(intent: Intent) {
        AgentLog.info("WakeupActivity", "handleIntent called")
        val action = intent.action

        when (action) {
            "com.bralezo.ardp.ACTION_WAKEUP" -> handleWakeup(intent)
            else -> {
                AgentLog.error(
                    "WakeupActivity",
                    "handleIntent, unknown action: ${intent.action}"
                )
                this@WakeupActivity.finish()
            }
        }
    }

    private fun handleWakeup(intent: Intent) {
        AgentLog.info("WakeupActivity", "handleWakeup called")
        try {
            // Numeric extras use 0 as the "missing" default, so a real value of 0 counts as
            // absent. A missing ver, pid, port or min_app_ver aborts the wakeup, while a missing
            // adbd_pid or adbd_birth only warns.
            val daemonVer = intent.getLongExtra("ver", 0L)
            if (daemonVer == 0L) {
                AgentLog.error(
                    "WakeupActivity",
                    "handleWakeup, no daemonVer"
                )
                return
            }

            val mode = intent.getStringExtra("mode") ?: run {
                AgentLog.error(
                    "WakeupActivity",
                    "no mode, daemonVer: $daemonVer"
                )
                return
            }

            val pid = intent.getIntExtra("pid", 0)
            if (pid == 0) {
                AgentLog.error(
                    "WakeupActivity",
                    "no pid, daemonVer: $daemonVer"
                )
                return
            }

            // This local shadows the companion field, which is why the stored value is reached as
            // WakeupActivity.adbdPid below.
            val adbdPid = intent.getIntExtra("adbd_pid", 0)
            if (adbdPid == 0) {
                AgentLog.warn("WakeupActivity", "no adbdPid, daemonVer: $daemonVer")
            }

            val adbdBirth = intent.getLongExtra("adbd_birth", 0L)
            if (adbdBirth == 0L) {
                AgentLog.warn("WakeupActivity", "no adbdBirth, daemonVer: $daemonVer")
            }

            // Remember the adbd process the daemon reported
            if (adbdPid != 0 && adbdBirth != 0L && WakeupActivity.adbdPid != adbdPid) {
                if (WakeupActivity.adbdPid == 0) {
                    WakeupActivity.adbdPid = adbdPid
                    WakeupActivity.adbdBirth = adbdBirth
                } else {
                    WakeupActivity.adbdPid = adbdPid
                    WakeupActivity.adbdBirth = adbdBirth
                }
            }

            val port = intent.getIntExtra("port", 0)
            if (port == 0) {
                AgentLog.error(
                    "WakeupActivity",
                    "no port, daemonVer: $daemonVer"
                )
                return
            }

            val minAppVer = intent.getLongExtra("min_app_ver", 0L)
            if (minAppVer == 0L) {
                AgentLog.error(
                    "WakeupActivity",
                    "no minAppVer, daemonVer: $daemonVer"
                )
                return
            }

            val fromDeath = intent.getBooleanExtra("death", false)

            // The daemon binder travels inside a Bundle extra, so the bundle and the binder are
            // checked separately.
            val daemonBundle = intent.getBundleExtra("daemon_bundle") ?: run {
                AgentLog.error(
                    "WakeupActivity",
                    "no bundle, daemonVer: $daemonVer"
                )
                return
            }
            val binder = daemonBundle.getBinder("daemon_binder") ?: run {
                AgentLog.error(
                    "WakeupActivity",
                    "no binder, daemonVer: $daemonVer"
                )
                return
            }
            // The client is built before the version checks so a mismatch can hand it to
            // DaemonNotMatchState and acknowledge it.
            val client = DaemonClient2(binder, pid, mode)
            // The daemon check comes first. If both sides are too old, appUpdated is false; for
            // example, ver 1405 is rejected here whatever minAppVer says.
            if (daemonVer < 1406) {
                AgentLog.warn(
                    "WakeupActivity",
                    "handleWakeup adbdaemon version too low, daemonVer: $daemonVer, minAdbDaemonVer: 1406"
                )
                AgentApp.commandChannel.post(
                    DaemonNotMatchState(
                        client = client,
                        appUpdated = false
                    )
                )
                client.acknowledge()
                return
            }
            // For example, versionCode 200 with minAppVer 210 posts appUpdated = true and skips
            // the wakeup.
            if (AgentApp.versionCode < minAppVer) {
                AgentLog.warn(
                    "WakeupActivity",
                    "handleWakeup app version too low, appVer: ${AgentApp.versionCode}, minAppVer: $minAppVer"
                )
                AgentApp.commandChannel.post(
                    DaemonNotMatchState(
                        client = client,
                        appUpdated = true
                    )
                )
                client.acknowledge()
                return
            }

            AgentLog.info(
                "WakeupActivity",
                "handleWakeup mode: $mode, pid: $pid, port: $port, ver: $daemonVer, minAppVer: $minAppVer, fromDeath: $fromDeath, adbdPid: $adbdPid, adbdBirth: $adbdBirth"
            )

            // The task gets this activity and the port, but its coroutine is not tied to the
            // activity, which finishes right after.
            CoroutineScope(Dispatchers.IO).launch {
                WakeupActivityTask(this@WakeupActivity, port)
            }

            // Only mode, pid, ver, min_app_ver, death and the binder are passed on. The port and
            // the adbd values are not put on the service intent.
            val serviceIntent = Intent(this@WakeupActivity, WakeupService::class.java)
            serviceIntent.action = "com.bralezo.ardp.ACTION_WAKEUP"
            serviceIntent.putExtra("mode", mode)
            serviceIntent.putExtra("pid", pid)
            serviceIntent.putExtra("ver", daemonVer)
            serviceIntent.putExtra("min_app_ver", minAppVer)
            serviceIntent.putExtra("death", fromDeath)
            daemonBundle.putBinder("daemon_binder", binder)
            val bundle = Bundle()
            bundle.putBinder("daemon_binder", binder)
            serviceIntent.putExtra("daemon_bundle", bundle)
            try {
                // From API 26, startForegroundService is used. A failure is only logged, and the
                // finally block still finishes the activity.
                val ret = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent)
                } else {
                    startService(serviceIntent)
                }
                AgentLog.debug(
                    "WakeupActivity",
                    "start WakeupService return $ret"
                )
            } catch (e: Exception) {
                LoggerFactory.getLogger("WakeupActivity").error("start WakeupService caught $e")
            }
        } finally {
            this@WakeupActivity.finish()
        }
    }

    override fun onAttachedToWindow() {
        LoggerFactory.getLogger("WakeupActivity").info("onAttachedToWindow called")
        super.onAttachedToWindow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LoggerFactory.getLogger("WakeupActivity").info("onCreate called")
        super.onCreate(savedInstanceState)
        // Without an intent the activity finishes with no content set.
        if (intent == null) {
            LoggerFactory.getLogger("WakeupActivity").error("onCreate - FINISH, reason: action is null")
            this@WakeupActivity.finish()
            return
        }
        // Every path through handleIntent calls finish, so the content below is set on an activity
        // that is already finishing.
        handleIntent(intent)
        enableEdgeToEdge()
        setContent {
            WakeupActivityNavigation()
        }
    }

    override fun onDestroy() {
        LoggerFactory.getLogger("WakeupActivity").info("onDestroy called")
        super.onDestroy()
    }

    override fun onDetachedFromWindow() {
        LoggerFactory.getLogger("WakeupActivity").info("onDetachedFromWindow called")
        super.onDetachedFromWindow()
    }

    override fun onNewIntent(intent: Intent) {
        LoggerFactory.getLogger("WakeupActivity").info("onNewIntent called")
        super.onNewIntent(intent)
        // The new wakeup goes through the same checks. This method does not call setIntent, so the
        // activity's own intent is left unchanged.
        handleIntent(intent)
    }

    override fun onPause() {
        LoggerFactory.getLogger("WakeupActivity").info("onPause called")
        super.onPause()
    }

    override fun onRestart() {
        LoggerFactory.getLogger("WakeupActivity").info("onRestart called")
        super.onRestart()
    }

    override fun onResume() {
        LoggerFactory.getLogger("WakeupActivity").info("onResume called")
        super.onResume()
    }

    override fun onStart() {
        LoggerFactory.getLogger("WakeupActivity").info("onStart called")
        super.onStart()
    }

    override fun onStop() {
        LoggerFactory.getLogger("WakeupActivity").info("onStop called")
        super.onStop()
    }

    override fun onTrimMemory(level: Int) {
        LoggerFactory.getLogger("WakeupActivity").info("onTrimMemory called, level: $level")
        super.onTrimMemory(level)
    }

}
