package app.agent.actions

import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import agentstatus.AppLog

/**
 * The agent's side of a daemon that woke it: calls into the binder it handed over. Each call is
 * a transaction with the interface token [DESCRIPTOR] and no arguments; the daemon side answers
 * with an empty reply (no exception).
 */
class DaemonClient2(val binder: IBinder, val pid: Int, val mode: String) {
    companion object {
        const val DESCRIPTOR = "com.bralezo.ardp.IDaemon"

        /** The agent has the wake-up: the daemon stops waking it. */
        const val TRANSACTION_ACKNOWLEDGE = IBinder.FIRST_CALL_TRANSACTION

        /** The agent will not use the daemon: it may let go of the agent. */
        const val TRANSACTION_RELEASE = IBinder.FIRST_CALL_TRANSACTION + 1
    }

    /** What kind of daemon it is, as the events report it. */
    val daemonClass: String get() = mode

    fun getDaemonPid(): Int = pid

    fun acknowledge(): Boolean = call(TRANSACTION_ACKNOWLEDGE)

    fun release(): Boolean = call(TRANSACTION_RELEASE)

    /** Answers a call that needs only the daemon to be alive; throws when it is gone. */
    fun send(rpc: RPCDaemon) {
        when (rpc) {
            RPCDaemon.AvailableCheck -> if (!binder.pingBinder()) throw RemoteException("daemon $pid is gone")
        }
    }

    private fun call(code: Int): Boolean {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        return try {
            data.writeInterfaceToken(DESCRIPTOR)
            binder.transact(code, data, reply, 0)
            reply.readException()
            true
        } catch (e: Exception) {
            AppLog.logWarning("DaemonClient2", "transaction $code to daemon $pid ($mode) failed: $e")
            false
        } finally {
            reply.recycle()
            data.recycle()
        }
    }
}

/** The calls that [DaemonManager.withDaemonRPC] makes on a daemon. */
enum class RPCDaemon {
    AvailableCheck,
}
