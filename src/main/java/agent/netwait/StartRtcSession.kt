package agent.netwait

import app.service.ForegroundNotificationBuilder
import app.socket.DeviceMessageChannel
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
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
    val opened = CompletableDeferred<DefaultClientWebSocketSession>()
    socketScope.launch {
        try {
            client.webSocket(fullUrl, { headers.forEach { (name, value) -> header(name, value) } }) {
                opened.complete(this)
                closeReason.await()
            }
        } catch (e: Exception) {
            opened.completeExceptionally(e)
        } finally {
            client.close()
        }
    }
    return DeviceMessageChannel(opened.await(), client)
}
