package app.rtc

import app.session.ScreenLockMode

/** The user answers the call [sid]. */
data class AnswerCallEvent(val sid: String, val mode: ScreenLockMode)
