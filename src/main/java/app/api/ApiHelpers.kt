/*
 * Sends backend requests through a repository's HTTP client and turns every outcome except
 * cancellation into an ApiResult instead of throwing. A reply with a failing HTTP status whose
 * JSON body carries the user-token-invalid error code signs the user out through SignInRepository,
 * whichever repository sent the request.
 */
package app.api

import agentstatus.AppLog
import app.call.notify.JsonHolder
import app.ui.addon.BaseRepository
import app.ui.addon.SignInRepository
import app.ui.addon.TicketError
import com.bralezo.ardp.agent.def.v2.ErrRsp
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ArdpErrCode
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.CancellationException

/** One request to the backend. */
class RequestConfig(
    val requestUrl: String,
    val method: HttpMethod = HttpMethod.Get,
    val requestJson: String? = null,
)

/**
 * OK means a 2xx reply, HTTP_ERROR means any other reply, and NETWORK_ERROR means there was no
 * reply because the call threw.
 */
enum class ApiResultStatus { OK, HTTP_ERROR, NETWORK_ERROR }

/** What a request gave: its status, the HTTP code (0 without an answer) and the body. */
data class ApiResult(val status: ApiResultStatus, override val code: Int, val bodyText: String) : TicketError {
    /**
     * The body becomes the error message, so a failed result can be returned as a TicketError as
     * it is.
     */
    override val msg: String get() = bodyText
}

object ApiHelpers {
    suspend fun sendRequest(cfg: RequestConfig, repository: BaseRepository = SignInRepository, inCurrentScope: Boolean = true): ApiResult {
        val result = try {
            val rsp = repository.client.request(cfg.requestUrl) {
                method = cfg.method
                cfg.requestJson?.let {
                    contentType(ContentType.Application.Json)
                    setBody(it)
                }
            }
            val body = rsp.bodyAsText()
            ApiResult(if (rsp.status.isSuccess()) ApiResultStatus.OK else ApiResultStatus.HTTP_ERROR, rsp.status.value, body)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.logWarn("apis", "${cfg.requestUrl} failed: $e")
            // Code 0 marks that there is no HTTP status, and the exception text takes the place of
            // the body.
            ApiResult(ApiResultStatus.NETWORK_ERROR, 0, e.toString())
        }
        if (result.status == ApiResultStatus.HTTP_ERROR && isTokenInvalid(result.bodyText)) {
            AppLog.logInfo("apis", "the user token is invalid, signing out")
            SignInRepository.signOut()
        }
        return result
    }

    /** Sends a request that needs the signed-in user. */
    suspend fun sendWithSignIn(cfg: RequestConfig, repo: SignInRepository): ApiResult = sendRequest(cfg, repo)

    /**
     * Bodies that are not JSON or do not fit ErrRsp count as valid tokens, so only a parsed error
     * code can sign the user out.
     */
    private fun isTokenInvalid(body: String) = try {
        JsonHolder.json.decodeFromString(ErrRsp.serializer(), body).code == ArdpErrCode.ECUserTokenInvalid.code
    } catch (e: Exception) {
        false
    }
}
