// Stand-in for the carriers' one-click sign-in service, a sign-in service that can't be had
// here; written for this project. It never hands out a ticket: the carrier is not reachable.
package oneclick

import app.ui.addon.TicketError
import app.ui.addon.TicketFailure
import app.ui.addon.TicketResult

class OneClickAuth {
    /** Asks the carrier for a sign-in ticket for this device's number. */
    suspend fun awaitTicket(): TicketResult<String> = TicketFailure(Unavailable)

    private object Unavailable : TicketError {
        override val code = UNAVAILABLE
        override val msg = "one-click sign-in is not available on this device"
    }

    companion object {
        const val UNAVAILABLE = 1
    }
}
