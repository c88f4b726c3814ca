package app.session

/** Holds the peer observers of a session. */
class PeerObserverHolder

/** Handles the remote side's copy requests. */
class CopyClickHandler

/** The session's link back to the service that runs it: told when the session ended. */
class ServiceClient(private val onEnded: suspend (ServiceClient) -> Unit) {
    @Volatile
    var closed = false
        private set

    suspend fun onSessionEnded() = onEnded(this)

    fun close() {
        closed = true
    }
}
