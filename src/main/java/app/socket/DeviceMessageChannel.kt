package app.socket

import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import kotlinx.coroutines.CompletableDeferred

/** A websocket to the backend, with the client that opened it (and keeps its cookies). */
class DeviceMessageChannel(val session: DefaultClientWebSocketSession, private val client: HttpClient) {
    internal val released = CompletableDeferred<Unit>()

    /** Starts keeping the socket alive with pings. */
    fun start() {
        session.pingIntervalMillis = PING_INTERVAL_MS
    }

    suspend fun send(frame: Frame) = session.send(frame)

    suspend fun close() {
        try {
            session.close()
        } finally {
            released.complete(Unit)
            client.close()
        }
    }

    companion object {
        const val PING_INTERVAL_MS = 20_000L
    }
}
