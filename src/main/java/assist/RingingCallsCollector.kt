package assist

import android.content.Context
import android.content.Intent
import app.call.notify.RingingNotification
import app.call.notify.cancelRinging
import app.call.notify.postOnNewCall
import com.bralezo.ardp.libdevicecomm.rtc.Call
import kotlinx.coroutines.flow.FlowCollector
import session.RingingCall
import java.util.concurrent.ConcurrentHashMap

/**
 * Shows the ringing screen for each call that starts ringing, and takes it away once it stops.
 * The ringing screen's answer and hang-up reach the service that rings the call as the start
 * command [command] gives (answer true, reject false).
 */
class RingingCallsCollector(
    private val context: Context,
    private val command: (sid: Int, answer: Boolean) -> Intent,
) : FlowCollector<LinkedHashMap<Int, RingingCall>> {
    private val shown = mutableSetOf<Int>()

    override suspend fun emit(value: LinkedHashMap<Int, RingingCall>) {
        val ringing = synchronized(value) { value.values.filter { it.status == Call.Status.RING }.map { it.sid to it.peer } }
        for ((sid, peer) in ringing) {
            if (shown.add(sid)) {
                commands[sid.toString()] = { answer -> command(sid, answer) }
                postOnNewCall(context, RingingNotification(context, peer, sid.toString(), System.currentTimeMillis()))
            }
        }
        val stopped = shown - ringing.map { it.first }.toSet()
        for (sid in stopped) {
            cancelRinging(context, sid.toString())
            commands.remove(sid.toString())
            shown.remove(sid)
        }
    }

    companion object {
        private val commands = ConcurrentHashMap<String, (Boolean) -> Intent>()

        /** Answers or rejects the call [sid] that rings here; false when none does. */
        fun command(context: Context, sid: String, answer: Boolean): Boolean {
            val intent = commands[sid]?.invoke(answer) ?: return false
            context.startService(intent)
            return true
        }
    }
}
