package app.session;

import app.task.Job;
import app.util2.AppUtils;
import intrinsics.Checks;
import logging.LoggerFactory;
import org.webrtc.SessionDescription;

/**
 * Connects WebRTC SDP creation callbacks to a Job: success completes the Job with the description,
 * and failure fails it with an SdpException.
 */
public final class SdpCreateObserver extends AppUtils {
    public final Job sink;
    public final String type;

    public SdpCreateObserver(String type, Job sink) {
        this.type = type;
        this.sink = sink;
    }

    @Override
    public final void onCreateSuccess(SessionDescription sessionDescription) {
        Checks.checkNotNullParameter(sessionDescription, "sdp");
        String msg = "create " + this.type + " success: " + sessionDescription.type;
        Checks.checkNotNullParameter(msg, "msg");
        LoggerFactory.getLogger("Session:SdpCreateObserver").info(msg);
        this.sink.complete(sessionDescription);
    }

    @Override
    public final void onCreateFailure(String error) {
        String msg = "create " + this.type + " failed: " + error;
        Checks.checkNotNullParameter(msg, "msg");
        LoggerFactory.getLogger("Session:SdpCreateObserver").error(msg);
        Job job = this.sink;
        // A null error from WebRTC becomes "unknown", so the exception always has a message.
        SdpException sdpException = new SdpException(error == null ? "unknown" : error);
        job.fail(sdpException);
    }
}
