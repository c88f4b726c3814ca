package app.agent.actions

import android.content.Context
import android.provider.Settings
import agentstatus.AppLog
import agentstatus.Prefs
import app.ui.addon.TicketError
import app.ui.addon.TicketFailure
import app.ui.addon.TicketResult
import app.ui.addon.TicketSuccess
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.guard.daemon.DeviceProxy
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

/** The agent's link to its device and daemon. */
object DaemonManager {
    fun getContext(): Context = AgentApp.instance

    /** This terminal's id, stable for the device. */
    fun getTermId(): String =
        Settings.Secure.getString(AgentApp.instance.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"

    /** The daemon that last woke the agent and was handed over, while its process lives. */
    @Volatile
    var daemon: DaemonClient2? = null
        private set

    /** Keeps [client] as the agent's daemon. */
    fun attach(client: DaemonClient2) {
        daemon = client
    }

    private class DaemonError(override val code: Int, override val msg: String) : TicketError

    /** Runs [block] with the daemon; a failure when there is none or its process is gone. */
    suspend fun <T> runWithDaemon(block: suspend (DaemonClient2) -> T): TicketResult<T> {
        val current = daemon?.takeIf { it.binder.isBinderAlive }
            ?: return TicketFailure(DaemonError(-1, "no daemon"))
        return TicketSuccess(block(current))
    }

    /** Like [runWithDaemon], and a call into the daemon that fails is a failure too. */
    suspend fun <T> withDaemonRPC(block: suspend (DaemonClient2) -> T): TicketResult<T> = try {
        runWithDaemon(block)
    } catch (e: Exception) {
        TicketFailure(DaemonError(-2, e.toString()))
    }

    /**
     * Asks the daemon at the port and ticket of its last beacon for its version, and logs what it
     * says, or that it does not answer.
     */
    suspend fun checkDaemonState(context: Context) {
        val port = Prefs.readInt(context, 10)
        val ticket = Prefs.readString(context, 11)
        if (port == null || ticket == null) {
            AppLog.logInfo("DaemonManager", "no daemon has announced itself")
            return
        }
        try {
            coroutineScope {
                val proxy = DeviceProxy(this, DeviceProxy.TcpSocket(port))
                proxy.run(ticket).first()
                val version = proxy.requestDaemonVersion()
                AppLog.logInfo("DaemonManager", "daemon answers ${version.first}, version ${version.second?.joinToString()}")
                proxy.stop()
            }
        } catch (e: Exception) {
            AppLog.logWarning("DaemonManager", "daemon does not answer: $e")
        }
    }
}

/** A daemon reached over adb. */
interface AdbDaemon {
    val adbTearInfo: String?
}
