package push

import agentstatus.AppLog
import android.content.Context
import android.os.Build
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.push.AgentPush
import app.util3.AppUtils
import com.bralezo.ardp.agent.def.v2.NotiSub
import com.bralezo.ardp.agent.def.v2.PushMsgEvent
import com.bralezo.ardp.channel.pushWorkDaemon.PushWorkDaemon
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.hms.push.HmsMessaging
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

/**
 * The push channel's device side: the phone maker's push service, whose token goes to the backend
 * so that a Dial reaches a sleeping device, and the heartbeat timer that wakes the process.
 */
object DefaultPushChannel {
    private const val TAG = "DefaultPushChannel"
    const val HEARTBEAT_WORK = "push_heartbeat"
    val HEARTBEAT_PERIOD = 5.minutes

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The maker's push service on this device, once [start] has picked it; null on other phones. */
    @JvmStatic
    var channelDevicePush: DevicePush? = null

    /** Picks the maker's push service and registers with it; its callbacks bring the token. */
    fun start(context: Context) {
        channelDevicePush = DevicePush.forMaker(Build.MANUFACTURER)?.also {
            AppLog.logInfo(TAG, "registering with ${it.plat}")
            it.register(context)
        }
    }

    /** A message the maker's push service delivered: handled as the push connection's messages. */
    fun onMessage(text: String?) {
        val msg: Map<String, Any?> = runCatching {
            Gson().fromJson<Map<String, Any?>>(text, object : TypeToken<Map<String, Any?>>() {}.type)
        }.getOrNull() ?: return
        if (msg["ardp_type"] == null) return
        scope.launch { AgentPush.instance.onPushMessage(PushMsgEvent(msg)) }
    }

    /** Waits until WorkManager has run the HeartbeatTimerWorker, [delay] from now. */
    suspend fun heartbeat(context: Context, delay: Duration) {
        val sink: CompletableDeferred<Unit> = CompletableDeferred()
        PushWorkDaemon.HeartbeatTimerWorker.resultSink = sink
        val request = OneTimeWorkRequestBuilder<PushWorkDaemon.HeartbeatTimerWorker>()
            .setInitialDelay(delay.inWholeMilliseconds, TimeUnit.MILLISECONDS)
            .build()
        val wm = WorkManager.getInstance(context)
        wm.enqueueUniqueWork(HEARTBEAT_WORK, ExistingWorkPolicy.REPLACE, request)
        try {
            sink.await()
        } catch (e: CancellationException) {
            wm.cancelWorkById(request.id)
            throw e
        }
    }

    /** While the push connection runs without a foreground service: each heartbeat connects again if it dropped. */
    fun keepAlive(context: Context): Job = scope.launch {
        while (true) {
            heartbeat(context, HEARTBEAT_PERIOD)
            AppLog.logVerbose(TAG, "heartbeat")
            AgentPush.instance.enable()
        }
    }
}

/** A maker's push service: its token goes to the backend as the device's NotiSub of [plat]. */
abstract class DevicePush(val plat: String) {
    abstract fun register(context: Context)

    fun onToken(token: String) {
        AppUtils.setNotiSub(NotiSub(plat, token))
    }

    companion object {
        fun forMaker(maker: String): DevicePush? = when (maker.lowercase()) {
            "huawei" -> HuaweiDevicePush()
            "oppo" -> OppoDevicePush()
            "vivo" -> VivoDevicePush()
            "xiaomi" -> XiaomiDevicePush()
            else -> null
        }
    }
}

/** HMS: the token comes to HuaweiPushMessageService.onNewToken. */
class HuaweiDevicePush : DevicePush("hms") {
    override fun register(context: Context) {
        HmsMessaging.getInstance(context).setAutoInitEnabled(true)
    }
}

/** HeyTap (OPPO): the token comes to the register callback. */
class OppoDevicePush : DevicePush("oppo"), ICallBackResultService {
    override fun register(context: Context) {
        HeytapPushManager.init(context, false)
        HeytapPushManager.register(context, APP_KEY, APP_SECRET, this)
    }

    override fun onRegister(responseCode: Int, registerID: String) {
        if (responseCode == 0) onToken(registerID)
        else AppLog.logWarn("OppoDevicePush", "register failed: $responseCode")
    }

    companion object {
        const val APP_KEY = "YOUR_OPPO_APP_KEY"
        const val APP_SECRET = "YOUR_OPPO_APP_SECRET"
    }
}

/** vivo: the registration id comes to VivoMessageReceiver.onReceiveRegId (app id and key are the manifest's meta-data). */
class VivoDevicePush : DevicePush("vivo") {
    override fun register(context: Context) {
        PushClient.getInstance(context).initialize()
        PushClient.getInstance(context).turnOnPush { state -> AppLog.logInfo("VivoDevicePush", "turnOnPush: $state") }
    }
}

/** MiPush: the registration id comes to XiaomiMessageReceiver.onReceiveRegisterResult. */
class XiaomiDevicePush : DevicePush("xiaomi") {
    override fun register(context: Context) {
        MiPushClient.registerPush(context, APP_ID, APP_KEY)
    }

    companion object {
        const val APP_ID = "YOUR_XIAOMI_APP_ID"
        const val APP_KEY = "YOUR_XIAOMI_APP_KEY"
    }
}
