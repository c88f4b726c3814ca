package app.session

import kotlinx.coroutines.CompletableDeferred
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RTCStatsReport
import org.webrtc.RTCStats

/** Picks the local and remote candidates of the candidate pair that succeeded from a stats report. */
class SucceededPairCallback(
    private val deferred: CompletableDeferred<Pair<RTCStats?, RTCStats?>>,
) : RTCStatsCollectorCallback {
    override fun onStatsDelivered(report: RTCStatsReport) {
        val stats = report.statsMap
        val pair = stats.values.firstOrNull { it.type == "candidate-pair" && it.members["state"] == "succeeded" }
        deferred.complete(
            Pair(stats[pair?.members?.get("localCandidateId")], stats[pair?.members?.get("remoteCandidateId")])
        )
    }
}
