package app.session

import kotlinx.coroutines.channels.Channel

internal class ResourceWaitCoroutine(
    private val manager: SessionManager,
    private val events: Channel<Boolean>
) {
    /**
     * Suspends collecting capture state until ResourceReleaseWaiter cancels the scope's children.
     */
    suspend fun run() {
        val flow = manager.captureState
        flow.collect(FlowPresenceAdapter(events, 2))
    }
}
