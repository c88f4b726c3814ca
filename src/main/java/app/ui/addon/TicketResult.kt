package app.ui.addon

/** The outcome of a request: its value, or what went wrong. */
sealed interface TicketResult<out T>

class TicketSuccess<out T>(val value: T) : TicketResult<T>

class TicketFailure(val error: Any?) : TicketResult<Nothing>
