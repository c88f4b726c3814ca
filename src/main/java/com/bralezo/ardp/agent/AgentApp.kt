package com.bralezo.ardp.agent

import agentstatus.AgentSettings
import agentstatus.AppLog
import agentstatus.UpgradeLauncher
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.widget.Toast
import androidx.work.Configuration
import app.active.ActiveManager
import app.tracking.registerNetworkTracking
import app.agent.actions.DaemonManager
import app.call.notify.CookieStorage
import app.push.PushChannelSetup
import com.bralezo.ardp.agent.guard.GuardService
import app.rtc.RtcAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.acra.ACRA
import org.acra.config.CoreConfigurationBuilder
import org.acra.config.SchedulerConfiguration
import kotlinx.coroutines.flow.MutableStateFlow
import notification.createNotificationChannels
import oneclick.OneClickAuth
import push.DefaultPushChannel
import top.bralezo.ardp.agentstd.R

/**
 * The agent's Application: it migrates the settings store at start and runs the agent's state
 * machine, which takes the commands posted to [commandChannel].
 */
open class AgentApp : Application(), Configuration.Provider {

    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // The process's channels, reached as AgentApp.events, eventChannel and commandChannel.
    private val events = Channel<Any>(Channel.UNLIMITED)
    private val eventChannel = Channel<Any>(Channel.UNLIMITED)
    private val commandChannel = Channel<Any>(Channel.UNLIMITED)

    /** The agent's calls. */
    lateinit var rtcAgent: RtcAgent
        private set

    /** What runs at start: the settings migration, then loading the stored cookies. */
    lateinit var startJob: Job
        private set

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Crash reports: ACRA schedules their sending with AdvancedSenderScheduler, and after a
        // crash the last activity is started again (RestartingService).
        ACRA.init(this, CoreConfigurationBuilder().withPluginConfigurations(SchedulerConfiguration(restartAfterCrash = true)))
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        val info: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        @Suppress("DEPRECATION")
        versionCode = info.versionCode
        appVersion = info.versionName ?: ""
        AppLog.logInfo(TAG, "started, version $appVersion ($versionCode)")
        PushChannelSetup.oneClickAuth = OneClickAuth()
        startJob = appScope.launch {
            UpgradeLauncher(this@AgentApp)
            CookieStorage.initialize()
        }
        ActiveManager.run(appScope)
        registerNetworkTracking(this)
        createNotificationChannels(this)
        rtcAgent = RtcAgent(this).also { it.start(appScope) }
        DefaultPushChannel.start(this)
    }

    /** A daemon announced itself while the device is in guard mode: the guard service links to it. */
    fun onDaemonAttached() {
        startForegroundService(GuardService.createIntent(this))
    }

    /** After a daemon upgrade: asks the daemon how it is. */
    fun checkDaemonState() {
        appScope.launch { DaemonManager.checkDaemonState(this@AgentApp) }
    }

    /** WorkManager starts on first use with this configuration (the push connection's workers). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    companion object {
        private const val TAG = "AgentApp"

        lateinit var instance: AgentApp
            private set

        fun instance(): AgentApp = instance

        /** Tells the user that the backend stopped the service for abuse; call on the main thread. */
        fun showAbuseNotice() {
            Toast.makeText(instance, R.string.abuse_notice, Toast.LENGTH_LONG).show()
        }

        val context: Context get() = instance

        var versionCode: Int = 0
            private set

        var appVersion: String = ""
            private set

        val antiFraudFlow: StateFlow<Boolean> get() = AgentSettings.antiFraud.flow
        /** Whether the helper app's accessibility service is on, as its daemon last said. */
        val a11yEnabled = MutableStateFlow(false)

        /** What the user and the remote side ask of the agent (answer, hang up, sign out). */
        val events: Channel<Any> get() = instance.events

        /** What the push channel reports (a dial, a stop, a server response). */
        val eventChannel: Channel<Any> get() = instance.eventChannel

        /** States and commands for the agent's state machine, run in order by [ActiveManager]. */
        val commandChannel: Channel<Any> get() = instance.commandChannel
    }
}

/** Posts without suspending; the channels here are unlimited, so it only fails once closed. */
fun <E> SendChannel<E>.post(element: E) {
    trySend(element)
}
