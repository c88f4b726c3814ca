package services

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.content.Intent
import android.os.Process
import org.slf4j.LoggerFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.MutableStateFlow

/** The helper app's side of the daemon link; its jobs run one at a time on [worker]. */
val daemonService = DaemonService()

class DaemonService {
    private val logger = LoggerFactory.getLogger("DaemonService")

    val worker: ExecutorService = Executors.newSingleThreadExecutor()

    /** The helper's application context, set when its process starts. */
    lateinit var context: Context

    /** The notification permission the user last granted or refused for the agent. */
    val notiPermission = MutableStateFlow<Boolean?>(null)

    /** The helper's accessibility service while it is connected. */
    val a11yService = MutableStateFlow<AccessibilityService?>(null)

    /** Wakes the agent: starts its wake-up activity with this helper's version and mode. */
    fun wakeup() {
        logger.info("wakeup called")
        val intent = Intent(ACTION_WAKEUP)
            .setClassName(AGENT_PACKAGE, "com.bralezo.ardp.agent.WakeupActivity")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("ver", VERSION)
            .putExtra("mode", MODE)
            .putExtra("pid", Process.myPid())
        context.startActivity(intent)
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
        const val VERSION = 1406L
        const val MODE = "addon"
    }
}
