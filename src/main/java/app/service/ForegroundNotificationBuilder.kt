package app.service

import app.call.notify.CookieStorage
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.cookies.HttpCookies
import io.ktor.client.plugins.websocket.WebSockets

/** Makes the agent's HTTP clients: they send and keep the backend's cookies. */
object ForegroundNotificationBuilder {
    fun createHttpClient() = HttpClient(CIO) {
        // The push and call sockets stay open for as long as they are used.
        engine { requestTimeout = 0 }
        install(HttpCookies) { storage = CookieStorage }
        install(WebSockets)
    }
}
