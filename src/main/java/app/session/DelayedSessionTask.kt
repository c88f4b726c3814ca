/*
 * Suspends three seconds, then hands a HangUp task to the session's work scope.
 */
package app.session

import kotlinx.coroutines.delay

internal suspend fun delayedSessionTask(session: RtcSession) {
    delay(3000)
    session.workScope.execute {
        app.session.HangUp()
    }
}
