package app.session

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Holds the peer observers of a session. */
class PeerObserverHolder

/** Handles the remote side's copy requests: the caller's text goes to the device's clipboard. */
class CopyClickHandler(private val context: Context) {
    fun copy(text: String) {
        context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("ardp", text))
    }
}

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
