// Stand-in for the app's backend server, written for this project (tests and manual runs only).
// The older v1 signalling (isig: JsonWsComm tagged by "type"), websocket /isig/ws with the utoken
// cookie. Device: {type:attach, login, device} -> {type:attach, ec:0}; then per call the server sends
// {type:session, sid, access, caller, width, height, turns} and a p2p ring; the device answers with
// p2p call actions (accept, reject, hangup, busy); {type:release, sid, cause} ends a call.
package stubs.backend

import com.bralezo.ardp.libdevicecomm.rtc.isig.CallAction
import com.bralezo.ardp.libdevicecomm.rtc.isig.JsonDevice
import com.bralezo.ardp.libdevicecomm.rtc.isig.JsonP2P
import com.bralezo.ardp.libdevicecomm.rtc.isig.JsonRelease
import com.bralezo.ardp.libdevicecomm.rtc.isig.JsonTurn
import com.bralezo.ardp.libdevicecomm.rtc.isig.ReleaseCause
import com.bralezo.ardp.libdevicecomm.rtc.isig.SigCall
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ArdpErrCode
import com.google.gson.JsonObject
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.ConcurrentHashMap

class SigV1(private val b: BackendStandIn) {
    class Conn(val token: Token, val ws: DefaultWebSocketServerSession) { @Volatile var device: JsonDevice? = null }

    private val conns = ConcurrentHashMap<String, Conn>()

    /** deviceIds attached on the v1 socket. */
    val attached: Set<String> get() = conns.filterValues { it.device != null }.keys

    fun resolve(target: String): String? =
        conns[target]?.takeIf { it.device != null }?.let { target }
            ?: conns.values.lastOrNull { it.token.uid == target && it.device != null }?.token?.deviceId

    private fun errorMsg(code: ArdpErrCode, msg: String) = """{"type":"error","ec":${code.code},"msg":${gson.toJson(msg)}}"""

    internal suspend fun serve(ws: DefaultWebSocketServerSession) {
        val token = b.tokenOf(ws.call)
        if (token == null) {
            ws.send(Frame.Text(errorMsg(ArdpErrCode.ECUserTokenInvalid, "user token invalid")))
            ws.close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, "unauthorized"))
            return
        }
        val conn = Conn(token, ws)
        conns.put(token.deviceId, conn)?.let { old -> runCatching { old.ws.close(CloseReason(CloseReason.Codes.NORMAL, ReleaseCause.REATTACH.cause)) } }
        try {
            for (frame in ws.incoming) {
                if (frame !is Frame.Text) continue
                val text = frame.readText()
                val o = parseObject(text) ?: continue
                when (o.str("type")) {
                    "attach" -> {
                        conn.device = runCatching { gson.fromJson(o.get("device"), JsonDevice::class.java) }.getOrNull()?.takeIf { it.alias != null }
                        ws.send(Frame.Text(if (conn.device != null) """{"type":"attach","ec":0}""" else errorMsg(ArdpErrCode.ECInvalidParameter, "device missing")))
                    }
                    "p2p", "release" -> {
                        val rec = b.state.calls["v1-" + (o.get("sid")?.asInt ?: -1)]?.takeIf { it.deviceId == token.deviceId }
                        when {
                            conn.device == null -> ws.send(Frame.Text(errorMsg(ArdpErrCode.ECSelfNotAttached, "not attached")))
                            rec == null -> ws.send(Frame.Text(errorMsg(ArdpErrCode.ECCallNotFound, "call not found")))
                            else -> { rec.seen += Seen(true, text); onDeviceMsg(rec, o) }
                        }
                    }
                    else -> ws.send(Frame.Text(errorMsg(ArdpErrCode.ECInvalidParameter, "unknown type")))
                }
            }
        } finally {
            conns.remove(token.deviceId, conn)
            b.state.calls.values.filter { it.version == 1 && it.deviceId == token.deviceId && !it.ended }
                .forEach { end(it, ReleaseCause.OFFLINE.cause, toDevice = false) }
        }
    }

    private suspend fun onDeviceMsg(rec: CallRecord, o: JsonObject) {
        if (o.str("type") == "release") return end(rec, o.str("cause") ?: ReleaseCause.UNKNOWN.cause, toDevice = false)
        val text = o.str("text") ?: return
        val call = findAction(parseObject(text))
        if (call == null) return rec.events.send(CallerEvent.P2P(text))
        rec.events.send(CallerEvent.Action(call.action, call.extraData))
        if (call.action == CallAction.ACCEPT.command) rec.state = "accepted"
        else end(rec, ReleaseCause.HANGUP.cause, toDevice = true) // reject, busy, hangup, or an error text in place of accept
    }

    /** The SigCall inside a p2p text: SigMsg("call", SigCall) wraps it; the wrapper's key names are not in the client code, so any nested object with "action" counts. */
    private fun findAction(o: JsonObject?): SigCall? {
        if (o == null) return null
        o.str("action")?.let { return SigCall(it, o.str("extraData") ?: "") }
        return o.entrySet().firstNotNullOfOrNull { findAction(it.value.objOrNull()) }
    }

    /** Places a v1 call to an attached device (deviceId or uid); returns the call (cno = "v1-SID"). */
    suspend fun dial(target: String, callerName: String = "StandInCaller", turns: List<Turn> = emptyList()): CallRecord {
        val deviceId = resolve(target) ?: throw IllegalStateException("device $target is not attached on the v1 socket")
        val conn = conns.getValue(deviceId)
        val sid = b.state.nextId()
        val rec = CallRecord(1, "v1-$sid", sid, conn.token.uid, deviceId, callerName, turns)
        b.state.calls[rec.cno] = rec
        val dev = conn.device
        val jsonTurns = turns.flatMap { t -> t.urls.map { u -> JsonTurn(u.substringBefore(':'), u.substringAfter(':'), t.user, t.pass) } }
        val caller = mapOf("agent" to "stubs.backend", "vercode" to 1, "vername" to "1.0", "model" to callerName, "platform" to "jvm")
        val session = gson.toJson(mapOf("type" to "session", "sid" to sid, "access" to 1, "caller" to caller,
            "width" to (dev?.width ?: 0), "height" to (dev?.height ?: 0), "turns" to jsonTurns))
        val ring = gson.toJson(mapOf("type" to "call", "data" to SigCall(CallAction.RING.command)))
        rec.lock.withLock {
            rec.ws = conn.ws
            rec.state = "ringing"
            for (t in listOf(session, gson.toJson(JsonP2P(sid, ring)))) { rec.seen += Seen(false, t); conn.ws.send(Frame.Text(t)) }
        }
        rec.events.send(CallerEvent.Ringing)
        return rec
    }

    private fun call(sid: Int) = b.state.calls["v1-$sid"] ?: throw IllegalArgumentException("no v1 call $sid")

    /** Relays p2p text (an sdp, a candidate, a SigMsg) from the caller to the device. */
    suspend fun p2p(sid: Int, text: String) {
        val rec = call(sid)
        rec.lock.withLock {
            check(!rec.ended) { "call $sid has ended" }
            val t = gson.toJson(JsonP2P(sid, text))
            rec.seen += Seen(false, t)
            rec.ws?.send(Frame.Text(t))
        }
    }

    suspend fun release(sid: Int, cause: String = ReleaseCause.HANGUP.cause) = end(call(sid), cause, toDevice = true)

    private suspend fun end(rec: CallRecord, cause: String, toDevice: Boolean) {
        val ws = rec.lock.withLock {
            if (rec.ended) return
            rec.state = "ended"
            rec.cause = cause
            rec.ws
        }
        if (toDevice && ws != null) runCatching {
            val t = gson.toJson(JsonRelease(rec.sid, cause))
            rec.seen += Seen(false, t)
            ws.send(Frame.Text(t))
        }
        rec.events.send(CallerEvent.Released(cause))
    }
}
