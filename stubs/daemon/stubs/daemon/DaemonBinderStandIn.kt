// Stand-in for the binder that the helper app's daemon hands the agent in its wake-up
// (extra daemon_bundle / daemon_binder). It takes the agent's calls as the agent's
// DaemonClient2 makes them (interface token "com.bralezo.ardp.IDaemon", no arguments, empty
// reply) and records their codes: FIRST_CALL_TRANSACTION is acknowledge, the next one release.
package stubs.daemon

import android.os.Binder
import android.os.Parcel
import java.util.concurrent.CopyOnWriteArrayList

class DaemonBinderStandIn : Binder() {
    val calls = CopyOnWriteArrayList<String>()

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
        data.enforceInterface("com.bralezo.ardp.IDaemon")
        calls += when (code - FIRST_CALL_TRANSACTION) {
            0 -> "acknowledge"
            1 -> "release"
            else -> "unknown $code"
        }
        reply?.writeNoException()
        return true
    }
}
