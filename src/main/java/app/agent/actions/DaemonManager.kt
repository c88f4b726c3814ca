package app.agent.actions

import android.content.Context
import app.ui.addon.TicketFailure
import app.ui.addon.TicketResult
import app.ui.addon.TicketSuccess
import com.bralezo.ardp.agent.AgentApp

/** A request the agent sends to its daemon. */
enum class RPCDaemon { AvailableCheck }

/** The daemon the agent is linked to, as the diagnostics read it. */
interface Daemon {
    val mode: String
    val daemonClass: String
    fun getDaemonPid(): Int
    suspend fun send(rpc: RPCDaemon): TicketResult<Unit>
}

/** A daemon reached over adb. */
interface AdbDaemon : Daemon {
    val adbTearInfo: String?
}

/** The agent's link to its daemon; it holds one once the daemon link attaches it. */
object DaemonManager {
    @Volatile
    var daemon: Daemon? = null

    fun getInstance(): Context = AgentApp.context

    /** Runs [block] with the daemon; without one the block does not run. */
    suspend fun <T> runWithDaemon(block: suspend (Daemon) -> T): TicketResult<T> {
        val d = daemon ?: return TicketFailure("no daemon")
        return TicketSuccess(block(d))
    }

    /** Sends a request to the daemon with [block] and gives its answer. */
    suspend fun <T> withDaemonRPC(block: suspend (Daemon) -> TicketResult<T>): TicketResult<T> =
        daemon?.let { block(it) } ?: TicketFailure("no daemon")
}
