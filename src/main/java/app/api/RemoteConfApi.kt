package app.api

import app.ui.addon.TicketFailure
import app.ui.addon.TicketResult
import app.ui.addon.TicketSuccess
import com.bralezo.ardp.agent.def.v2.RemoteConf
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.Json

/**
 * The backend's remote configuration, as far as the log upload needs it (the sign-in part brings
 * the full RemoteApi).
 */
object RemoteApi {
    /** The backend's address. */
    @Volatile
    var baseUrl = "https://agent.example"

    private val json = Json { ignoreUnknownKeys = true }

    /** GET {base}/misc/conf: the configuration, or a failure with the HTTP status. */
    suspend fun fetchRemoteConfig(): TicketResult<RemoteConf> = HttpClient(CIO).use { client ->
        val rsp = client.get("$baseUrl/misc/conf")
        if (rsp.status != HttpStatusCode.OK) TicketFailure(rsp.status)
        else TicketSuccess(json.decodeFromString(RemoteConf.serializer(), rsp.bodyAsText()))
    }
}
