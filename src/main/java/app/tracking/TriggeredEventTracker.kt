/*
 * Sends analytics events through PushChannelSetup.activityTracker. Each method builds one named
 * event's key-value map and logs the call to the TriggeredEvents logger. When the tracker is null
 * the event is dropped, but the log line is still written. Only two methods keep state in this
 * singleton: trackServiceFault drops repeats of a cause using latestFault and latestFaultTime, and
 * trackNetworkChanged debounces through networkJob. trackAttach suspends and adds environment,
 * battery and daemon details to its event.
 */
package app.tracking

import agentstatus.AgentSettings
import agentstatus.EnvStatusUtil
import app.agent.actions.AdbDaemon
import app.agent.actions.DaemonManager
import app.push.PushChannelSetup
import app.text.Masking
import app.ui.addon.ReleaseFlags
import android.os.Build
import android.os.Process
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * 触发跟踪埋点事件
 */
object TriggeredEventTracker {
    /**
     * 最新的服务故障
     */
    private var latestFault: ServiceFault? = null

    /**
     * 最新故障时间
     */
    private var latestFaultTime: Long = 0

    /**
     * 网络变化上报任务，新的变化会取消尚未发送的上报
     */
    private var networkJob: Job? = null

    fun trackAllowNotification(type: SessionCallback, daemonMode: String) {
        LoggerFactory.getLogger("TriggeredEvents").info("trackAllowNotification called, type: $type, daemonMode: $daemonMode")
        // The map carries type.value, while the log above prints the whole object.
        PushChannelSetup.activityTracker?.trackEvent("allow_notification", mapOf(
            "type" to type.value,
            "daemon_mode" to daemonMode,
        ))
    }

    fun trackDetach(reason: String, success: Boolean) {
        LoggerFactory.getLogger("TriggeredEvents").info("trackDetach called, success: $success, reason: $reason")
        PushChannelSetup.activityTracker?.trackEvent("detach", mapOf(
            "reason" to reason,
            "success" to success,
        ))
    }

    fun trackGotNotiSub(plat: String, sid: String) {
        // Masking.mask is applied only to the log text; the event below receives the unmasked sid.
        LoggerFactory.getLogger("TriggeredEvents").info("trackGotNotiSub called, plat: $plat, sid: ${Masking.mask(sid, 2, 2, 3)}")
        PushChannelSetup.activityTracker?.trackEvent("got_noti_sub", mapOf(
            "plat" to plat,
            "sid" to sid
        ))
    }

    /**
     * 同一故障原因 10 秒内只上报一次
     */
    fun trackServiceFault(cause: ServiceFault) {
        val now = SystemClock.elapsedRealtime()
        // The window counts from the last sent report, because the fields are updated only after
        // this check passes. Example: with the same cause at 0 s, 6 s and 12 s, the report at 0 s
        // is sent, 6 s is ignored (6000 < 10000), and 12 s is sent (12000 >= 10000). A different
        // cause is always sent and resets the window.
        if (cause == latestFault && now - latestFaultTime < 10_000){
            LoggerFactory.getLogger("TriggeredEvents").info("trackServiceFault called, cause is same as latestFault in 10s, ignore")
            return
        }
        LoggerFactory.getLogger("TriggeredEvents").info("trackServiceFault called, cause: $cause")
        latestFault = cause
        latestFaultTime = now
        PushChannelSetup.activityTracker?.trackEvent("service_fault", mapOf(
            "cause" to cause.cause
        ))
    }

    fun trackLogin(method: AnalyticsEvent) {
        LoggerFactory.getLogger("TriggeredEvents").info("trackLogin called, method: $method")
        // uid becomes an empty string when userIdFlow currently holds null.
        PushChannelSetup.activityTracker?.trackEvent("sign_in", mapOf(
            "method" to method.value,
            "uid" to AgentSettings.userIdFlow.value.orEmpty(),
        ))
    }

    /**
     * 视频卡顿
     */
    fun trackVideoStuck(videoType: String, daemonMode: String) {
        val apiLevel = Build.VERSION.SDK_INT
        val brand = Build.BRAND
        val model = Build.MODEL
        LoggerFactory.getLogger("TriggeredEvents").info("trackVideoStuck called, ")
        PushChannelSetup.activityTracker?.trackEvent("video_stuck", mapOf(
            "video_type" to videoType,
            "daemon_mode" to daemonMode,
            "api_level" to apiLevel,
            "brand" to brand,
            "model" to model,
        ))
    }

    /**
     * 上报 attach 结果，附带环境状态、电量及守护进程信息
     */
    suspend fun trackAttach(success: Boolean, sid: String?, deviceSid: String?, reason: String?, ip: String?) {
        LoggerFactory.getLogger("TriggeredEvents").info(
            "trackAttach called, success: $success, " +
                    "sid: $sid, deviceSid: ${deviceSid?.let { Masking.mask(it, 2, 2, 3) }}, " +
                    "reason: $reason, ip: $ip")
        // sid, dev_sid and ip fall back to an empty string, while reason may stay null because the
        // map allows Any? values.
        val map = mutableMapOf<String, Any?>(
            "reason" to reason,
            "success" to success,
            "sid" to (sid ?: ""),
            "dev_sid" to (deviceSid ?: ""),
            "ip" to (ip ?: ""),
        )

        /*
         * 补充一些信息：env_status_code 等
         */
        val envStatusCode = EnvStatusUtil.buildStatusFlags(DaemonManager.getContext())
        val charging = ReleaseFlags.isCharging(DaemonManager.getContext())
        val battery = ReleaseFlags.batteryLevel(DaemonManager.getContext())
        val curPid = Process.myPid()
        var daemonMode = ""
        var daemonPid = 0
        var adbTear: String? = null
        // A null daemon yields mode "root" and pid -1. adbTear is set only when the daemon is an
        // AdbDaemon.
        DaemonManager.runWithDaemon { daemon ->
            daemonMode = daemon?.daemonClass ?: "root"
            daemonPid = daemon?.getDaemonPid() ?: -1
            adbTear = (daemon as? AdbDaemon)?.adbTearInfo
        }
        map["env_status_code"] = envStatusCode
        map["charging"] = charging
        map["battery"] = battery
        map["pid"] = curPid
        map["daemon_mode"] = daemonMode
        map["daemon_pid"] = daemonPid
        // adb_config is added only when that info is non-null, so events from other daemons omit
        // the key.
        if (adbTear != null){
            map["adb_config"] = adbTear
        }

        PushChannelSetup.activityTracker?.trackEvent("attach", map)
    }

    /**
     * 延迟 2 秒上报，期间的新变化会取消上一次上报
     */
    @Synchronized
    fun trackNetworkChanged(event: NetworkEvent, caps: String?) {
        LoggerFactory.getLogger("TriggeredEvents").info("trackNetworkChanged called, event: $event, caps: $caps")
        // Cancelling during delay() stops the coroutine before it sends. Example: events at 0 s
        // and 1.5 s send only the second one, at 3.5 s.
        networkJob?.cancel()
        // A new IO scope is made on each call, and @Synchronized keeps the cancel-and-replace of
        // networkJob atomic.
        networkJob = CoroutineScope(Dispatchers.IO).launch {
            delay(2000L)
            PushChannelSetup.activityTracker?.trackEvent("network_changed", mapOf(
                "event" to event.name,
                "caps" to (caps ?: ""),
                "pid" to Process.myPid(),
            ))
            LoggerFactory.getLogger("TriggeredEvents").info("trackNetworkChanged sent, event: $event, caps: $caps")
        }
    }
}
