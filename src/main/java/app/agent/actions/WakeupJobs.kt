package app.agent.actions

import agentstatus.AppLog
import agentstatus.PrefKey
import agentstatus.writeLong
import agentstatus.writeValue
import android.app.Activity
import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import app.daemon.DaemonStates
import app.push.PushChannelSetup
import com.bralezo.ardp.agent.AgentApp
import component.DaemonComponent
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/** Records that the daemon at [port] woke the agent through its wake-up activity. */
fun WakeupActivityTask(activity: Activity, port: Int) {
    AppLog.logInfo("WakeupActivity", "woken by the daemon at port $port")
    PushChannelSetup.activityTracker?.n("wakeup_activity", mapOf("port" to port))
}

/** Keeps the helper app that woke the agent: its wake-up component and its version. */
class WakeupConfigTask(
    private val context: Context,
    private val pkg: String,
    private val clz: String,
    private val ver: Long,
) {
    suspend fun run() {
        writeValue(context, stringPreferencesKey(DaemonComponent.PACKAGE_KEY), pkg)
        writeValue(context, stringPreferencesKey(DaemonComponent.CLASS_KEY), clz)
        writeLong(context, PrefKey.ADDON_VER_CODE, ver)
    }
}

/** Hands the daemon that woke the agent over to it: kept, acknowledged, and told to the state machine. */
class WakeupDispatchJob(private val client: DaemonClient2) {
    suspend fun run() {
        DaemonManager.attach(client)
        client.acknowledge()
        AgentApp.commandChannel.send(DaemonStates)
    }
}

/** The daemon came back after its death: it is handed over the same way, and the wake-up service stays. */
class BootDaemonJob(private val client: DaemonClient2) {
    suspend fun run() = WakeupDispatchJob(client).run()
}

/** Tells the state machine [state] once. */
open class ReportTask(private val state: Any) {
    open suspend fun run() {
        AgentApp.commandChannel.send(state)
    }
}

/** Tells the state machine [state], trying again while its channel refuses it. */
class ReportRetryTask(private val state: Any) : ReportTask(state) {
    override suspend fun run() {
        repeat(3) {
            if (AgentApp.commandChannel.trySend(state).isSuccess) return
            delay(1.seconds)
        }
        AppLog.logWarning("ReportRetryTask", "could not report $state")
    }
}
