package services

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Process
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import com.bralezo.ardp.appdaemon.ForeService
import com.bralezo.ardp.daemon.TriggerActivity
import org.slf4j.LoggerFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.MutableStateFlow

/** The helper app's side of the daemon link; its jobs run one at a time on [worker]. */
val daemonService = DaemonService()

class DaemonService {
    private val logger = LoggerFactory.getLogger("DaemonService")

    val worker: ExecutorService = Executors.newSingleThreadExecutor()

    /** The helper's application context, set by DaemonApp when its process starts. */
    lateinit var context: Context

    /** Handed to the agent with each wake-up; it lives as long as this process does. */
    val binder: IBinder = Binder()

    /** The notification permission the user last granted or refused for the agent. */
    val notiPermission = MutableStateFlow<Boolean?>(null)

    /** The helper's accessibility service while it is connected. */
    val a11yService = MutableStateFlow<AccessibilityService?>(null)

    /**
     * Wakes the agent as its addon daemon: keeps this process in the foreground with ForeService,
     * then starts the agent's wake-up service with this helper's version, pid, binder, component
     * and accessibility state.
     */
    fun wakeup() {
        logger.info("wakeup called")
        val ctx = context
        ContextCompat.startForegroundService(ctx, Intent(ctx, ForeService::class.java).putExtra("work_mode", MODE))
        val ver = PackageInfoCompat.getLongVersionCode(ctx.packageManager.getPackageInfo(ctx.packageName, 0))
        val bundle = Bundle()
        bundle.putBinder("daemon_binder", binder)
        val intent = Intent(ACTION_WAKEUP)
            .setClassName(AGENT_PACKAGE, "com.bralezo.ardp.agent.WakeupService")
            .putExtra("mode", MODE)
            .putExtra("ver", ver)
            .putExtra("pid", Process.myPid())
            .putExtra("min_app_ver", MIN_APP_VER)
            .putExtra("daemon_bundle", bundle)
            .putExtra("pkg", ctx.packageName)
            .putExtra("clz", TriggerActivity::class.java.name)
            .putExtra("a11y", a11yService.value != null)
        ContextCompat.startForegroundService(ctx, intent)
    }

    fun notiPermResult(granted: Boolean) {
        logger.info("notiPermResult: $granted")
        notiPermission.value = granted
    }

    fun onServiceConnected(service: AccessibilityService) {
        a11yService.value = service
    }

    fun onServiceDestroy() {
        a11yService.value = null
    }

    companion object {
        const val ACTION_WAKEUP = "com.bralezo.ardp.ACTION_WAKEUP"
        const val AGENT_PACKAGE = "top.bralezo.ardp.agentstd"
        const val MODE = "addon"

        /** The oldest agent this helper works with. */
        const val MIN_APP_VER = 1406L
    }
}
