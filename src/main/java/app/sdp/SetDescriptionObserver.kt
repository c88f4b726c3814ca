package app.sdp

import app.session.SdpException
import kotlinx.coroutines.CompletableDeferred
import org.slf4j.LoggerFactory
import org.webrtc.SdpObserver

/** Completes [bus] when a session description was set, or fails it with an SdpException. */
class SetDescriptionObserver(
    private val tag: String,
    private val type: String,
    private val bus: CompletableDeferred<Unit>,
) : SdpObserver {
    override fun onSetSuccess() {
        bus.complete(Unit)
    }

    override fun onSetFailure(error: String?) {
        LoggerFactory.getLogger("Session").error("set $tag $type failed: $error")
        bus.completeExceptionally(SdpException(error ?: "unknown"))
    }
}
