/*
 * Runs a foreground service that promotes itself with a notification when it is created, then acts
 * on "start", "answerCall" and "hangupCall" intent actions. The "start" action sets the started
 * flag and stops WakeupService, and both call actions are refused until that flag is set.
 * Answering and hang reports run on coroutines, so onStartCommand returns at once. Every path
 * returns START_NOT_STICKY, so the system is not asked to recreate the service after it is killed.
 */
package com.bralezo.ardp.agent

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.os.Build
import android.os.IBinder
import android.widget.Toast
import app.active.ActiveState
import app.agent.actions.ConfigChangeHandler
import app.agent.actions.DaemonManager
import app.agent.actions.ForegroundServiceFailure
import app.agent.actions.ForegroundStartFailure
import app.agent.actions.TaggedRunnableState
import actions.sendAnswerCall
import actions.sendHangReport
import agentstatus.AgentSettings
import org.slf4j.LoggerFactory
import servicenotification.DefaultNotificationBuilder
import faultnotification.ForegroundNotificationBuilder
import foregroundservice.ForegroundStarter
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangNote
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RtcService : Service() {
    companion object {
        const val defaultFlag = 0
    }

    /**
     * Set only by the first "start" action and never cleared in this class. It belongs to this
     * instance, so a newly created service starts with false and must see "start" again.
     */
    var started = false
    override fun onBind(intent: Intent?): IBinder? {
        LoggerFactory.getLogger("RtcService").info("onBind called")
        return null
    }

    /**
     * Each change launches a fresh coroutine on the Default dispatcher that is not tied to the
     * service, so destroying the service does not cancel ConfigChangeHandler.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        CoroutineScope(Dispatchers.Default).launch {
            ConfigChangeHandler(newConfig)
        }
    }

    override fun onCreate() {
        LoggerFactory.getLogger("RtcService").info("onCreate called")
        super.onCreate()
        // API 29 and up passes an explicit foreground service type, API 26 to 28 uses the
        // two-argument startForeground, and older versions never call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // When foregroundFlag is true only the connected-device type is used; when it is false
            // the media projection type is ORed in, so the service claims both types.
            val serviceType = if (AgentSettings.foregroundFlag.flow.value) {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
            } else {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE or ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
            }
            LoggerFactory.getLogger("RtcService").info("serviceType:$serviceType")
            var isFault = false
            // If resetAfterFault is set, the failure/reset notification is shown instead of the
            // default one. isFault is only used in the log line.
            val notification = if (ActiveState.resetAfterFault.value) {
                isFault = true
                ForegroundNotificationBuilder.build(
                    this,
                    getString(R.string.foreground_service_failure_reset),
                    null
                )
            } else {
                DefaultNotificationBuilder.build(this)
            }

            // A failed foreground start is reported three ways: a warning log, a long toast, and a
            // TaggedRunnableState on commandChannel carrying ForegroundStartFailure so the command
            // side can stop.
            try {
                ForegroundStarter.start(this, notification, serviceType)
                LoggerFactory.getLogger("RtcService")
                    .info("onCreate notified, isFault:$isFault")
            } catch (e: Exception) {
                LoggerFactory.getLogger("RtcService").warn(
                    "Failed to start foreground RtcService with foregroundServiceType during onCreate",
                    e
                )
                Toast.makeText(
                    DaemonManager.getContext(),
                    getString(R.string.fail_to_start_service),
                    Toast.LENGTH_LONG
                ).show()
                AgentApp.commandChannel.post(
                    TaggedRunnableState(
                        "stop, because starting RtcService foreground failed",
                        ForegroundStartFailure(e)
                    )
                )
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Same notification choice as the API 29 branch, but without tracking isFault.
            val notification = if (ActiveState.resetAfterFault.value) {
                ForegroundNotificationBuilder.build(
                    this,
                    getString(R.string.foreground_service_failure_reset),
                    null
                )
            } else {
                DefaultNotificationBuilder.build(this)
            }
            try {
                startForeground(ForegroundStarter.NOTIFICATION_ID, notification)
            } catch (e: Exception) {
                LoggerFactory.getLogger("RtcService")
                    .warn("Failed to start foreground RtcService during onCreate", e)
                Toast.makeText(
                    DaemonManager.getContext(),
                    getString(R.string.fail_to_start_service),
                    Toast.LENGTH_LONG
                ).show()
                // This branch posts ForegroundServiceFailure instead of ForegroundStartFailure, so
                // a handler can tell which API path failed.
                AgentApp.commandChannel.post(
                    TaggedRunnableState(
                        "stop, because starting RtcService foreground failed",
                        ForegroundServiceFailure(e)
                    )
                )
            }
        }
    }

    override fun onDestroy() {
        LoggerFactory.getLogger("RtcService").info("onDestroy called")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LoggerFactory.getLogger("RtcService").info("onStartCommand called")
        if (intent == null) {
            // If Android restarts an incompleted service, the intent is null
            return START_NOT_STICKY
        }
        // Any other action, including null, falls through to START_NOT_STICKY with no effect.
        when (intent.action) {
            "start" -> {
                // A repeated "start" does nothing, so WakeupService is stopped only on the first
                // one. It is addressed by explicit class name within this package.
                if (!started) {
                    started = true
                    stopService(Intent().setClassName(this, "com.bralezo.ardp.agent.WakeupService"))
                }
            }
            "answerCall" -> {
                // An answer request before "start" stops the service, and the call is not
                // answered.
                if (!started) {
                    LoggerFactory.getLogger("RtcService")
                        .warn("handleRelayCmdAnswerCall: service not started")
                    this.stopSelf()
                    return START_NOT_STICKY
                }
                val cno = intent.getStringExtra("callCno")
                // A missing callCno only logs. The service stays running and nothing is sent.
                if (cno == null) {
                    LoggerFactory.getLogger("RtcService")
                        .error("ACTION_RELAY_CMD_ANSER_CALL: cno is null")
                } else {
                    CoroutineScope(Dispatchers.Default).launch {
                        sendAnswerCall(cno)
                    }
                }
            }
            "hangupCall" -> {
                if (!started) {
                    LoggerFactory.getLogger("RtcService")
                        .warn("handleRelayCmdHangupCall: service not started")
                    this.stopSelf()
                    return START_NOT_STICKY
                }
                val cno = intent.getStringExtra("callCno")
                if (cno == null) {
                    LoggerFactory.getLogger("RtcService")
                        .error("ACTION_RELAY_CMD_HANGUP_CALL: cno is null")
                } else {
                    // The safe cast turns both a missing extra and one of the wrong type into
                    // null, and that case is logged and dropped.
                    val report = intent.getSerializableExtra("report") as? HangReport
                    if (report == null) {
                        LoggerFactory.getLogger("RtcService")
                            .error("ACTION_RELAY_CMD_HANGUP_CALL: report is null")
                    } else {
                        // The note is optional and reaches sendHangReport as null when absent.
                        // Unlike report, it uses a plain cast, which accepts only null or a
                        // HangNote.
                        val note = intent.getSerializableExtra("note") as HangNote?
                        CoroutineScope(Dispatchers.IO).launch {
                            // Runs on the IO dispatcher, while answerCall uses Default. Either
                            // coroutine can outlive this call.
                            sendHangReport(cno, report, note)
                        }
                    }
                }
            }
        }
        return START_NOT_STICKY
    }
}
