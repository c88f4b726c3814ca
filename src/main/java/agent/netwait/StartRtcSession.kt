package agent.netwait

import app.service.ForegroundNotificationBuilder
import app.socket.DeviceMessageChannel
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.header

/** Opens a websocket to [fullUrl] with [headers] and the backend's cookies. */
suspend fun startRtcSession(fullUrl: String, headers: Map<String, String>): DeviceMessageChannel {
    val client = ForegroundNotificationBuilder.createHttpClient()
    try {
        val session = client.webSocketSession(fullUrl) {
            headers.forEach { (name, value) -> header(name, value) }
        }
        return DeviceMessageChannel(session, client)
    } catch (e: Exception) {
        client.close()
        throw e
    }
}
