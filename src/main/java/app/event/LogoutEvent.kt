package app.event

enum class LogoutReason { InBandUserTokenInvalid }

/** The user must be signed out. */
data class LogoutEvent(val reason: LogoutReason)
