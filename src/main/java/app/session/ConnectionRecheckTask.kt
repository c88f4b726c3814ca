/*
 * Handles a connection recheck by closing the session's RTC connection through onRtcClose.
 */
package app.session

internal suspend fun connectionRecheckTask(session: RtcSession) {
    session.onRtcClose()
}
