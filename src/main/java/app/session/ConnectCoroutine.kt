package app.session

internal class ConnectCoroutine(private val session: RtcSession) {
    /**
     * Media starts only after setupRtc returns; a throw there skips startMedia.
     */
    suspend fun run() {
        RtcSession.setupRtc(session)
        RtcSession.startMedia(session)
    }
}
