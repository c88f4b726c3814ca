package assist

import app.call.notify.RingingNotification
import app.call.notify.cancelRinging
import app.call.notify.postOnNewCall
import com.bralezo.ardp.libdevicecomm.rtc.Call
import kotlinx.coroutines.flow.FlowCollector
import session.RingingCall

/** Shows the ringing screen for each call that starts ringing, and takes it away once it stops. */
class RingingCallsCollector(private val context: android.content.Context) : FlowCollector<LinkedHashMap<Int, RingingCall>> {
    private val shown = mutableSetOf<Int>()

    override suspend fun emit(value: LinkedHashMap<Int, RingingCall>) {
        val ringing = synchronized(value) { value.values.filter { it.status == Call.Status.RING }.map { it.sid to it.peer } }
        for ((sid, peer) in ringing) {
            if (shown.add(sid)) postOnNewCall(context, RingingNotification(context, peer, sid.toString(), System.currentTimeMillis()))
        }
        val stopped = shown - ringing.map { it.first }.toSet()
        for (sid in stopped) {
            cancelRinging(context, sid.toString())
            shown.remove(sid)
        }
    }
}
