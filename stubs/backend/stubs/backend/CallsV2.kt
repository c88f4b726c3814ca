// Stand-in for the app's backend server, written for this project (tests and manual runs only).
// v2 call signalling. dial() sends a Dial push (ardp_cno, ardp_sip, ardp_alias); the device opens
// the websocket named by ardp_sip (/conn/call/{cno}, utoken cookie), gets {ring}, and sends
// DeviceUpMsg {answer} {actived} {hangup} {deliver}. deliver contents are relayed to and from the
// caller; release ends the call on both sides.
package stubs.backend

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ArdpErrCode
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.CallDeliver
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeliveryCandidate
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeliveryContent
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeliverySdp
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeviceUpMsg
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.RelCause
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import kotlinx.coroutines.sync.withLock

/**
 * Tracks each v2 call as a CallRecord in the shared call map. dial, open or dialShared creates the
 * record, and serveDevice later lets the device's websocket claim it. serveDevice refuses a
 * request with no live token, a call whose device and user both differ from the token's, and a
 * call that is already claimed or ended. Content the caller delivers before the socket opens waits
 * in pendingToDevice and is sent right after the ring, under the record's lock. Device frames
 * count only when they carry exactly one handler, and each becomes a CallerEvent. The ended check
 * under the lock lets end() act once per call, and a dropped socket ends the call with DevDrop.
 */
class CallsV2(private val b: BackendStandIn) {

    /** Dials a device (deviceId or uid) that holds a push connection. */
    suspend fun dial(target: String, alias: String = "StandInCaller", turns: List<Turn> = emptyList()): CallRecord {
        val deviceId = b.push.resolve(target) ?: throw IllegalStateException("device $target is offline (no push connection)")
        val cno = b.state.nextId().toString()
        val rec = CallRecord(2, cno, 0, b.push.uidOf(deviceId) ?: target, deviceId, alias, turns)
        b.state.calls[cno] = rec
        b.push.send(deviceId, mapOf("ardp_type" to PushTypes.DIAL, "ardp_cno" to cno, "ardp_sip" to "${b.wsBaseUrl}/conn/call/$cno", "ardp_alias" to alias))
        return rec
    }

    /** Opens a call to the user [uid] without the Dial push; the test hands the device its socket URL. */
    fun open(uid: String, alias: String = "StandInCaller", turns: List<Turn> = emptyList()): CallRecord {
        val cno = b.state.nextId().toString()
        return CallRecord(2, cno, 0, uid, "", alias, turns).also { b.state.calls[cno] = it }
    }

    fun sipOf(cno: String) = "${b.wsBaseUrl}/conn/call/$cno"

    /** Dials the device that handed out a share token (GET /conn/share). */
    suspend fun dialShared(shareToken: String, alias: String = "StandInCaller", turns: List<Turn> = emptyList()): CallRecord =
        dial(b.state.shares[shareToken]?.deviceId ?: throw IllegalArgumentException("unknown share token"), alias, turns)

    internal suspend fun serveDevice(ws: DefaultWebSocketServerSession, cno: String) {
        val token = b.tokenOf(ws.call)
        val rec = b.state.calls[cno]?.takeIf { it.version == 2 }
        val refusal = when {
            token == null -> ArdpErrCode.ECUserTokenInvalid to "user token invalid"
            rec == null || (rec.deviceId != token.deviceId && rec.uid != token.uid) -> ArdpErrCode.ECCallNotFound to "call not found"
            rec.ws != null || rec.ended -> ArdpErrCode.ECCallStateError to "call state error"
            else -> null
        }
        if (refusal != null) {
            val text = rejectMsg(refusal.first.code, refusal.second)
            rec?.seen?.add(Seen(false, text))
            rec?.events?.trySend(CallerEvent.Rejected(refusal.first.code, refusal.second))
            ws.send(Frame.Text(text))
            ws.close(CloseReason(CloseReason.Codes.NORMAL, refusal.second))
            return
        }
        rec!!
        rec.lock.withLock {
            val ring = serverDw(ServerDwMsg(ring = CallRing(rec.cno, rec.alias, rec.turns.map { turnInfo(it.urls, it.user, it.pass) })))
            rec.seen += Seen(false, ring)
            ws.send(Frame.Text(ring))
            rec.pendingToDevice.forEach { rec.seen += Seen(false, it); ws.send(Frame.Text(it)) }
            rec.pendingToDevice.clear()
            rec.ws = ws
            rec.state = "ringing"
        }
        rec.events.send(CallerEvent.Ringing)
        try {
            for (frame in ws.incoming) {
                if (frame !is Frame.Text) continue
                val text = frame.readText()
                rec.seen += Seen(true, text)
                onDeviceMsg(rec, text)
            }
        } finally {
            rec.ws = null
            end(rec, RelCause.DevDrop.wire, toDevice = false)
        }
    }

    private suspend fun onDeviceMsg(rec: CallRecord, text: String) {
        // The device sends exactly one of answer, actived, hangup, deliver (DeviceUpMsg.hasSingleHandler).
        val single = runCatching { gson.fromJson(text, DeviceUpMsg::class.java).hasSingleHandler() }.getOrDefault(false)
        val o = parseObject(text)?.takeIf { single } ?: return
        o.get("answer").objOrNull()?.let {
            rec.state = "answered"
            rec.events.send(CallerEvent.Answered(it.get("auto")?.asBoolean ?: false))
        }
        o.get("actived").objOrNull()?.let {
            rec.state = "active"
            rec.events.send(CallerEvent.Actived(it.get("relay")?.asBoolean ?: false))
        }
        o.get("deliver").objOrNull()?.str("content")?.let { rec.events.send(deliveredEvent(it)) }
        o.get("hangup").objOrNull()?.let {
            val report = it.str("report") ?: ""
            rec.events.send(CallerEvent.Hangup(report, it.str("note") ?: ""))
            end(rec, causeOf(report), toDevice = true)
        }
    }

    private fun deliveredEvent(content: String): CallerEvent {
        val c = runCatching { gson.fromJson(content, DeliveryContent::class.java) }.getOrNull()
        val sdp = c?.sdp
        val cand = c?.candidate
        return when {
            sdp != null && sdp.type == "offer" && sdp.sdp != null -> CallerEvent.Offer(sdp.sdp)
            cand != null && cand.candidate != null -> CallerEvent.Candidate(cand.candidate, cand.sdpMLineIndex, cand.sdpMid ?: "")
            else -> CallerEvent.Delivered(content)
        }
    }

    private fun causeOf(report: String): String = when (report) {
        HangReport.Manual.value -> RelCause.DevManual
        HangReport.NoAnswer.value -> RelCause.NoAnswer
        HangReport.LongIdle.value -> RelCause.LongIdle
        HangReport.RtcFail.value -> RelCause.RtcFail
        HangReport.Exception.value, HangReport.RtcBusy.value -> RelCause.DevFail
        else -> RelCause.Unknown
    }.wire

    private suspend fun end(rec: CallRecord, cause: String, toDevice: Boolean) {
        val ws = rec.lock.withLock {
            if (rec.ended) return
            rec.state = "ended"
            rec.cause = cause
            rec.ws
        }
        if (toDevice && ws != null) runCatching {
            val text = releaseMsg(rec.cno, cause)
            rec.seen += Seen(false, text)
            ws.send(Frame.Text(text))
            ws.close(CloseReason(CloseReason.Codes.NORMAL, "released"))
        }
        rec.events.send(CallerEvent.Released(cause))
    }

    private fun call(cno: String) = b.state.calls[cno]?.takeIf { it.version == 2 } ?: throw IllegalArgumentException("no v2 call $cno")

    /** Sends a deliver {content} to the device; held until the device has opened the call socket. */
    suspend fun deliver(cno: String, content: String) {
        val rec = call(cno)
        val text = serverDw(ServerDwMsg(deliver = CallDeliver(content)))
        rec.lock.withLock {
            check(!rec.ended) { "call $cno has ended" }
            val ws = rec.ws
            if (ws == null) rec.pendingToDevice += text else { rec.seen += Seen(false, text); ws.send(Frame.Text(text)) }
        }
    }

    suspend fun sendAnswer(cno: String, sdp: String) =
        deliver(cno, gson.toJson(DeliveryContent(sdp = build<DeliverySdp>("type" to "answer", "sdp" to sdp))))

    suspend fun sendCandidate(cno: String, candidate: String, sdpMLineIndex: Int, sdpMid: String) =
        deliver(cno, gson.toJson(DeliveryContent(candidate = DeliveryCandidate(candidate, sdpMLineIndex, sdpMid))))

    /** Ends the call from the caller's side: the device gets {release: {cno, cause}}. */
    suspend fun release(cno: String, cause: String = RelCause.CltManual.wire) = end(call(cno), cause, toDevice = true)
}
