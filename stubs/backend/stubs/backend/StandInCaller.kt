// Stand-in for the app's backend server, written for this project (tests and manual runs only).
// The calling side for tests: places a v2 or v1 call through a running BackendStandIn and waits for
// what the device sends back (offer, candidates, actived, hangup, v1 call actions, release).
package stubs.backend

import kotlinx.coroutines.withTimeout

class StandInCaller(private val backend: BackendStandIn, val alias: String = "StandInCaller") {
    lateinit var call: CallRecord
        private set
    private val buffered = ArrayDeque<CallerEvent>()

    /** Every event received so far, in order (also those already taken by await). */
    val history = mutableListOf<CallerEvent>()

    /** v2: Dial push to the device (deviceId or uid); the device then opens the call socket. */
    suspend fun dial(target: String, turns: List<Turn> = emptyList()): String {
        call = backend.v2.dial(target, alias, turns); reset(); return call.cno
    }

    suspend fun dialShared(shareToken: String, turns: List<Turn> = emptyList()): String {
        call = backend.v2.dialShared(shareToken, alias, turns); reset(); return call.cno
    }

    /** v2, without the push: a call to [uid] whose socket URL the test hands the device. */
    fun open(uid: String, turns: List<Turn> = emptyList()): String {
        call = backend.v2.open(uid, alias, turns); reset(); return call.cno
    }

    /** v1: session + ring on the device's /isig/ws socket; returns the sid. */
    suspend fun dialV1(target: String, turns: List<Turn> = emptyList()): Int {
        call = backend.v1.dial(target, alias, turns); reset(); return call.sid
    }

    private fun reset() { buffered.clear(); history.clear() }

    /** Takes the first event of type T, keeping the others for later awaits. */
    suspend inline fun <reified T : CallerEvent> await(timeoutMs: Long = 10_000): T = awaitMatching(timeoutMs) { it is T } as T

    suspend fun awaitMatching(timeoutMs: Long, match: (CallerEvent) -> Boolean): CallerEvent {
        buffered.firstOrNull(match)?.let { buffered.remove(it); return it }
        return withTimeout(timeoutMs) {
            while (true) {
                val e = call.events.receive()
                history += e
                if (match(e)) return@withTimeout e
                buffered += e
            }
            @Suppress("UNREACHABLE_CODE") error("unreachable")
        }
    }

    suspend fun awaitOffer(timeoutMs: Long = 10_000): String = await<CallerEvent.Offer>(timeoutMs).sdp
    suspend fun awaitCandidate(timeoutMs: Long = 10_000) = await<CallerEvent.Candidate>(timeoutMs)
    suspend fun awaitActived(timeoutMs: Long = 10_000): Boolean = await<CallerEvent.Actived>(timeoutMs).relay
    suspend fun awaitHangup(timeoutMs: Long = 10_000) = await<CallerEvent.Hangup>(timeoutMs)
    suspend fun awaitReleased(timeoutMs: Long = 10_000): String = await<CallerEvent.Released>(timeoutMs).cause
    suspend fun awaitAction(timeoutMs: Long = 10_000): String = await<CallerEvent.Action>(timeoutMs).action

    suspend fun sendAnswer(sdp: String) = backend.v2.sendAnswer(call.cno, sdp)
    suspend fun sendCandidate(candidate: String, sdpMLineIndex: Int, sdpMid: String) =
        backend.v2.sendCandidate(call.cno, candidate, sdpMLineIndex, sdpMid)

    /** v1: p2p text to the device. */
    suspend fun p2p(text: String) = backend.v1.p2p(call.sid, text)

    /** Ends the call from this side (v2 cause ctlmanual, v1 cause hangup). */
    suspend fun release() = if (call.version == 2) backend.v2.release(call.cno) else backend.v1.release(call.sid)

    /** The frames of this call, both ways. */
    val seen: List<Seen> get() = synchronized(call.seen) { call.seen.toList() }
}
