/*
 * Waits for the peer connection's stats to give the succeeded local and remote candidates. It then
 * marks the call active with that pair and notifies the callback. Last, on the rtc scope, it tells
 * the server whether the connection is relayed.
 */
package app.session

import kotlinx.coroutines.CompletableDeferred
import org.slf4j.LoggerFactory
import org.webrtc.RTCStats
import kotlinx.coroutines.launch

/**
 * 接続ソケットペアを確認: 接続は P2P or TURN?
 */
internal suspend fun candidatePairCheckTask(session: RtcSession) {
    LoggerFactory.getLogger("SessionPeerConnectionObserver").debug( "call state is about to change to active" )

    LoggerFactory.getLogger("Session").debug( "getSucceededCandidatePair called" )

    val deferredStats = CompletableDeferred<Pair<RTCStats?, RTCStats?>>()
    session._pc.getStats(
        SucceededPairCallback(deferredStats)
    )
    val pair: Pair<RTCStats?, RTCStats?> = deferredStats.await()
    session.call.state = ActiveState(pair)
    session.callback.onStateChanged(session.call)

    val local : RTCStats? = pair.first
    val remote : RTCStats? = pair.second

    // A missing stats entry or member turns into the string "null", so it counts as not relay.
    val localIsRelay = (local?.members?.get("candidateType").toString() == "relay")
    val remoteIsRelay = (remote?.members?.get("candidateType").toString() == "relay")

    // 片方のみがrelay の場合は特殊ケースだが, 「TURN経由」と扱う
    val isTurn = localIsRelay || remoteIsRelay
    session.rtcScope.launch {
        sendCallActivedTask(session, isTurn)
    }
}
