/*
 * Bridges WebRTC's callback-based SDP creation to a CompletableDeferred. On success it logs and
 * completes the deferred with the description. On failure it logs and completes the deferred
 * exceptionally with an SdpException, so a waiting coroutine sees either the description or the
 * failure. The type string only labels the log lines.
 */
package app.session;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CompletableDeferred;
import org.slf4j.LoggerFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public final class SdpCreateObserver implements SdpObserver {
    public final CompletableDeferred<SessionDescription> sink;
    public final String type;

    public SdpCreateObserver(String type, CompletableDeferred<SessionDescription> sink) {
        this.type = type;
        this.sink = sink;
    }

    @Override
    public final void onCreateSuccess(SessionDescription sessionDescription) {
        Intrinsics.checkNotNullParameter(sessionDescription, "sdp");
        String msg = "create " + this.type + " success: " + sessionDescription.type;
        Intrinsics.checkNotNullParameter(msg, "msg");
        LoggerFactory.getLogger("Session:SdpCreateObserver").info(msg);
        // Completing the deferred is what resumes anyone awaiting it.
        this.sink.complete(sessionDescription);
    }

    @Override
    public final void onCreateFailure(String error) {
        String msg = "create " + this.type + " failed: " + error;
        Intrinsics.checkNotNullParameter(msg, "msg");
        LoggerFactory.getLogger("Session:SdpCreateObserver").error(msg);
        // A null error string becomes "unknown", so the exception always carries a message.
        this.sink.completeExceptionally(new SdpException(error == null ? "unknown" : error));
    }
}
