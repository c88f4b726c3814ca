package app.http

import agent.netwait.WorkerConfig
import app.ui.addon.SignInRepository
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

/** The answer to a [WorkerConfig]: HTTP status code and body. */
class HttpResult(val code: Int, val body: String) {
    val isSuccess get() = code in 200..299
}

/** Sends the request now, with the backend's cookies; a failure to reach the server throws. */
suspend fun sendHttp(config: WorkerConfig): HttpResult {
    val rsp = SignInRepository.client.request(config.url) {
        method = HttpMethod.parse(config.method)
        config.body?.let {
            contentType(ContentType.Application.Json)
            setBody(it)
        }
    }
    return HttpResult(rsp.status.value, rsp.bodyAsText())
}
