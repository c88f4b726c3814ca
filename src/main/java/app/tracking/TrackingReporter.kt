package app.tracking

import app.push.PushChannelSetup
import org.slf4j.LoggerFactory

/** The steps of a log upload, as uploadLogTask reports them. */
enum class TrackingEvent {
    REQ_FAILED,
    UPLOAD_URL_EMPTY,
    Success,
    RSP_BODY_EMPTY,
    RSP_STATUS_ERROR,
    COROUTINE_CANCELLED,
    UPLOAD_EXCEPTION,
}

/** Reports a log upload: getting its URL (uplog_conf) and its outcome (uplog_end). */
class TrackingReporter {
    fun reportStep(event: TrackingEvent, msg: String?) = report("uplog_conf", event, msg)

    fun reportEnd(event: TrackingEvent, msg: String?) = report("uplog_end", event, msg)

    private fun report(name: String, event: TrackingEvent, msg: String?) {
        LoggerFactory.getLogger("UploadLogEvent").info("$name: $event, msg: $msg")
        PushChannelSetup.activityTracker?.trackEvent(name, mapOf(
            "result" to event.name.lowercase(),
            "msg" to (msg ?: ""),
        ))
    }
}
