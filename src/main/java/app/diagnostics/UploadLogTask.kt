package app.diagnostics

import U.X_2
import android.content.Context
import agentstatus.AgentSettings
import agentstatus.LogReport
import agentstatus.LogcatUploader
import app.api.RemoteApi
import app.push.PushChannelSetup
import app.tracking.TrackingEvent
import app.tracking.TrackingReporter
import app.ui.addon.Result
import app.ui.addon.TicketFailure
import com.bralezo.ardp.agent.def.v2.RemoteConf
import io.ktor.client.engine.cio.d_2
import io.ktor.client.engine.cio.e_2
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import s5.b_2
import v5.C_2

/** Uploads the log and reports each step; the state ends as Reported or Failed. */
suspend fun uploadLogTask(
    statusFlow: X_2<UploadState>,
    context: Context,
) {
    val client = d_2(e_2())
    val session = e5.c_2(client, e5.d_2(), false)

    statusFlow.value = UploadState.Reporting

    val reporter = TrackingReporter()

    val logger = q8.e_2.c("UploadLogEvent")
    logger.info("trackStart called")

    PushChannelSetup.xiaomiPush?.n("uplog_start", null)

    // Only a non-empty response body changes this to Reported, and finally publishes it.
    var finalStatus = UploadState.Failed

    try {
        // Fetch upload URL from remote config
        val configResult = RemoteApi.fetchRemoteConfig()
        if (configResult is TicketFailure) {
            reporter.reportStep(TrackingEvent.REQ_FAILED, configResult.error.toString())
            // Returning here still runs finally, which closes the session and publishes Failed.
            return
        }
        // Any result other than a TicketFailure is cast to Ok; if the cast fails, it is reported
        // as UPLOAD_EXCEPTION.
        val uploadUrl = (configResult as Result.Ok<RemoteConf>).value.client().uploadUrl()
            ?: run {
                reporter.reportStep(TrackingEvent.UPLOAD_URL_EMPTY, null)
                return
            }

        reporter.reportStep(TrackingEvent.Success, null)

        // Upload logs via LogcatUploader
        val response = withContext(Dispatchers.IO) {
            LogcatUploader(session, uploadUrl) as b_2
        }

        if (response.i() == C_2.e) {
            val body = Y7.a_2.p(response, y7.a_2.a) as String
            if (body.isNotEmpty()) {
                reporter.reportError(TrackingEvent.Success, body)

                AgentSettings.runSetup(context, LogReport(body, System.currentTimeMillis()))

                finalStatus = UploadState.Reported
            } else {
                reporter.reportError(TrackingEvent.RSP_BODY_EMPTY, null)
            }
        } else {
            reporter.reportError(TrackingEvent.RSP_STATUS_ERROR, response.i().toString())
        }
    } catch (e: CancellationException) {
        reporter.reportError(TrackingEvent.COROUTINE_CANCELLED, null)
        // Rethrown so the caller's cancellation still goes through. Finally still publishes the
        // status.
        throw e
    } catch (e: Exception) {
        reporter.reportError(TrackingEvent.UPLOAD_EXCEPTION, e.message ?: "")
    } finally {
        // Runs on every exit, including early returns and cancellation.
        session.close()
        statusFlow.value = finalStatus
    }
}
