/*
 * Fetches an upload URL from remote configuration, sends the device log there, and publishes
 * progress through a Compose state. The state is set to Reporting before any network call, while
 * the local finalStatus starts as Failed. Each outcome goes to a TrackingReporter, and the finally
 * block closes the HTTP client and writes finalStatus on every exit, including early returns,
 * exceptions and cancellation.
 */
package app.diagnostics

import androidx.compose.runtime.MutableState
import android.content.Context
import agentstatus.AgentSettings
import agentstatus.LogReport
import agentstatus.LogcatUploader
import app.api.RemoteApi
import app.push.PushChannelSetup
import app.tracking.TrackingEvent
import app.tracking.TrackingReporter
import app.ui.addon.TicketFailure
import app.ui.addon.TicketSuccess
import com.bralezo.ardp.agent.def.v2.RemoteConf
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

/** Uploads the log and reports each step; the state ends as Reported or Failed. */
suspend fun uploadLogTask(
    statusState: MutableState<ReportStatus>,
    context: Context,
) {
    val client = HttpClient(CIO.create())

    statusState.value = ReportStatus.Reporting

    val reporter = TrackingReporter()

    val logger = LoggerFactory.getLogger("UploadLogEvent")
    logger.info("trackStart called")

    PushChannelSetup.activityTracker?.trackEvent("uplog_start", null)

    // Only the success branch below changes this value, so every other exit path publishes Failed.
    var finalStatus = ReportStatus.Failed

    try {
        // Fetch upload URL from remote config
        val configResult = RemoteApi.fetchRemoteConfig()
        if (configResult is TicketFailure) {
            reporter.reportStep(TrackingEvent.REQ_FAILED, configResult.error.toString())
            // Returning here still runs finally, which closes the client and publishes Failed.
            return
        }
        // Any result that is not TicketFailure is cast to TicketSuccess<RemoteConf>; a null
        // logUploadUrl reports UPLOAD_URL_EMPTY and returns.
        val uploadUrl = (configResult as TicketSuccess<RemoteConf>).value.client.logUploadUrl
            ?: run {
                reporter.reportStep(TrackingEvent.UPLOAD_URL_EMPTY, null)
                return
            }

        reporter.reportStep(TrackingEvent.Success, null)

        // Upload logs via LogcatUploader
        val response = withContext(Dispatchers.IO) {
            LogcatUploader(client, uploadUrl).upload()
        }

        // A non-OK status or an empty body leaves finalStatus as Failed; only an OK response with
        // text is stored.
        if (response.status == HttpStatusCode.OK) {
            val body = response.bodyAsText()
            if (body.isNotEmpty()) {
                reporter.reportEnd(TrackingEvent.Success, body)

                AgentSettings.setLogReport(context, LogReport(body, System.currentTimeMillis()))

                finalStatus = ReportStatus.Reported
            } else {
                reporter.reportEnd(TrackingEvent.RSP_BODY_EMPTY, null)
            }
        } else {
            reporter.reportEnd(TrackingEvent.RSP_STATUS_ERROR, response.status.toString())
        }
    } catch (e: CancellationException) {
        reporter.reportEnd(TrackingEvent.COROUTINE_CANCELLED, null)
        // Rethrown so cancellation propagates; finally still closes the client first.
        throw e
    } catch (e: Exception) {
        reporter.reportEnd(TrackingEvent.UPLOAD_EXCEPTION, e.message ?: "")
    } finally {
        client.close()
        statusState.value = finalStatus
    }
}
