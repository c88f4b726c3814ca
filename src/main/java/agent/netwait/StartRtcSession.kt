package agent.netwait

import app.service.ForegroundNotificationBuilder
import app.socket.DeviceMessageChannel
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.client.request.header
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

private val socketScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/**
 * Opens a websocket to [fullUrl] with [headers] and the backend's cookies. The socket lives on its
 * own, not with the caller's coroutine, until one side closes it.
 */
suspend fun startRtcSession(fullUrl: String, headers: Map<String, String>): DeviceMessageChannel {
    val client = ForegroundNotificationBuilder.createHttpClient()
    val opened = CompletableDeferred<DeviceMessageChannel>()
    socketScope.launch {
        try {
            client.webSocket(fullUrl, { headers.forEach { (name, value) -> header(name, value) } }) {
                val ch = DeviceMessageChannel(this, client)
                opened.complete(ch)
                // Held until its user closes it, so frames sent just before the server closed stay readable.
                ch.released.await()
            }
        } catch (e: Exception) {
            opened.completeExceptionally(e)
        } finally {
            client.close()
        }
    }
    return opened.await()
}
