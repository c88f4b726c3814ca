/*
 * Wraps the app's server calls as suspend functions. Most of them build a RequestConfig from
 * ApiConfig.baseUrl(), send it through ApiHelpers, and return a TicketSuccess with decoded data or
 * a TicketFailure with the raw result. The share-token and trial calls go through sendWithSignIn
 * with a SignInRepository, while the config fetch uses plain sendRequest. postToObjserver instead
 * posts a string with its own short-lived HTTP client and returns the body or null. Parse failures
 * and caught errors are logged and reported as failure rather than thrown.
 */
package app.api

import agentstatus.AppLog
import app.ui.addon.SignInRepository
import app.ui.addon.TicketFailure
import app.ui.addon.TicketResult
import app.ui.addon.TicketSuccess
import app.call.notify.ApiConfig
import app.call.notify.JsonHolder
import org.slf4j.LoggerFactory
import app.service.ForegroundNotificationBuilder
import com.google.gson.GsonBuilder
import com.bralezo.ardp.agent.def.v2.ConnShareRsp
import com.bralezo.ardp.agent.def.v2.ErrRsp
import com.bralezo.ardp.agent.def.v2.OrderTrialReq
import com.bralezo.ardp.agent.def.v2.RemoteConf
import com.bralezo.ardp.agent.def.v2.UserOrderPostReq
import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ArdpErrCode
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

object RemoteApi {

    suspend fun fetchRemoteConfig(): TicketResult<*> {
        AppLog.trace("apis", "getRemoteConfig called")
        val reqConf = RequestConfig(ApiConfig.baseUrl() + "/misc/conf", HttpMethod.Get)
        val result = ApiHelpers.sendRequest(reqConf, inCurrentScope = false)
        val body = result.bodyText
        // A non-OK result returns before any parsing, so the body is decoded only on success.
        if (result.status != ApiResultStatus.OK) {
            AppLog.debug("apis", "result status is not ok")
            return TicketFailure(result)
        }
        try {
            // A body that doesn't match RemoteConf lands in the catch, which logs it and returns
            // failure with the same result.
            return TicketSuccess(JsonHolder.json.decodeFromString(RemoteConf.serializer(), body))
        } catch (e: Exception) {
            AppLog.debug("apis", "failed to parse: $body")
            return TicketFailure(result)
        }
    }

    suspend fun postToObjserver(req: String?): String? {
        AppLog.trace("apis", "postToObjserver called")

        try {
            // The client is closed as soon as the response has arrived.
            val resp = ForegroundNotificationBuilder.createHttpClient().use { client ->
                client.post("https://obj.service.example") {
                    setBody(req)
                }
            }
            val status = resp.status
            // Only status 200 yields the body text; any other status or any thrown error gives
            // null.
            if (status == HttpStatusCode.OK) {
                return resp.bodyAsText()
            }

            AppLog.debug("apis", "status ${status} ${resp.bodyAsText()}")
            return null
        } catch (e: Throwable) {
            AppLog.error("apis", e)
            return null
        }
    }

    suspend fun requestSharedToken(repo: SignInRepository): TicketResult<*> {
        AppLog.trace("apis", "requestSharedToken called")
        val reqConf = RequestConfig(ApiConfig.baseUrl() + "/conn/share", HttpMethod.Get)
        val result = ApiHelpers.sendWithSignIn(reqConf, repo)
        if (result.status != ApiResultStatus.OK) return TicketFailure(result)
        try {
            // The custom deserializer is registered for ConnShareRsp only, so other types keep
            // Gson's default handling.
            val gson = GsonBuilder().registerTypeAdapter(ConnShareRsp::class.java, JsonDeserializerWithOptions<ConnShareRsp>()).create()
            val rsp = gson.fromJson(result.bodyText, ConnShareRsp::class.java)
            // Only the share token is passed on, and the rest of the response is dropped.
            val shareToken = rsp.shareToken
            return TicketSuccess(shareToken)
        } catch (e: Throwable) {
            LoggerFactory.getLogger("apis").error(e.stackTraceToString())
            return TicketFailure(result)
        }
    }

    suspend fun requestTrial(repo: SignInRepository): TicketResult<*> {
        AppLog.trace("apis", "requestTrial called")
        val trialOrder = UserOrderPostReq(OrderTrialReq())
        // The request body is a UserOrderPostReq wrapping a default OrderTrialReq, encoded as
        // JSON.
        val reqConf = RequestConfig(ApiConfig.baseUrl() + "/user/order", HttpMethod.Post, JsonHolder.json.encodeToString(UserOrderPostReq.serializer(), trialOrder))
        val req = ApiHelpers.sendWithSignIn(reqConf, repo)
        val status = req.status
        val body = req.bodyText
        // OK succeeds at once. HTTP_ERROR succeeds only if the error body decodes with the
        // already-trialed code. Every other status falls through to failure.
        when (status) {
            ApiResultStatus.OK -> {
                return TicketSuccess(Unit)
            }
            ApiResultStatus.HTTP_ERROR -> {
                try {
                    val errRsp = JsonHolder.json.decodeFromString(ErrRsp.serializer(), body)
                    // A trial that was already taken counts as success.
                    if (errRsp.code == ArdpErrCode.ECTrialedAlready.code) {
                        return TicketSuccess(Unit)
                    }
                } catch (e: Exception) {
                    // An error body that can't be decoded as ErrRsp is logged, then the call falls
                    // through to failure.
                    AppLog.errorWithCause("apis", "requestTrial failed, $body", e)
                }
            }
            else -> {}
        }
        // Reached for statuses other than OK and HTTP_ERROR, for HTTP errors with another code,
        // and for error bodies that fail to decode.
        return TicketFailure(req)
    }

}
