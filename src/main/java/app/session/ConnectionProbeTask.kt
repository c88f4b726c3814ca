/*
 * Handles a connection probe by closing the session's RTC connection through onRtcClose.
 */
package app.session

internal suspend fun connectionProbeTask(session: RtcSession) {
    session.onRtcClose()
}
