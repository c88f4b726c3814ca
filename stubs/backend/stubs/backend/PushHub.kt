// Stand-in for the app's backend server, written for this project (tests and manual runs only).
// The push connection: websocket /conn/push, signed in with the utoken cookie. Down: DownMsg
// {push: PushReq(seq, msg)} or {info: ConnInd(code, desc)}; up: UpMsg {push: PushRsp(seq)} acks.
package stubs.backend

import com.bralezo.ardp.channel.ConnInd
import com.bralezo.ardp.channel.DownMsg
import com.bralezo.ardp.channel.PushReq
import com.bralezo.ardp.channel.UpMsg
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class PushHub(private val b: BackendStandIn) {
    class Conn(val token: Token, val ws: DefaultWebSocketServerSession)

    private val conns = ConcurrentHashMap<String, Conn>()
    private val seqs = ConcurrentHashMap<String, AtomicInteger>()

    /** deviceIds with an open push connection. */
    val online: Set<String> get() = conns.keys.toSet()

    internal suspend fun serve(ws: DefaultWebSocketServerSession) {
        val token = b.tokenOf(ws.call)
        if (token == null) {
            ws.send(Frame.Text(gson.toJson(DownMsg(null, ConnInd(IndCodes.UNAUTHORIZED, "Unauthorized")))))
            ws.close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, "Unauthorized"))
            return
        }
        val conn = Conn(token, ws)
        conns.put(token.deviceId, conn)?.let { old ->
            // The same terminal id connected again: the older connection is told so and dropped.
            runCatching {
                deliver(old, mapOf("ardp_type" to PushTypes.NOTICE, "ardp_cause" to PushTypes.CAUSE_TID_DUPLICATE))
                old.ws.close(CloseReason(CloseReason.Codes.NORMAL, "replaced"))
            }
        }
        try {
            for (frame in ws.incoming) {
                if (frame !is Frame.Text) continue
                val seq = runCatching { gson.fromJson(frame.readText(), UpMsg::class.java)?.push?.seq }.getOrNull() ?: continue
                synchronized(b.state.pushes) { b.state.pushes.lastOrNull { it.deviceId == token.deviceId && it.seq == seq } }?.acked = true
            }
        } finally {
            conns.remove(token.deviceId, conn)
        }
    }

    /** A deviceId itself, or the most recent online device of a uid. */
    fun resolve(target: String): String? =
        if (conns.containsKey(target)) target else conns.values.lastOrNull { it.token.uid == target }?.token?.deviceId

    fun uidOf(deviceId: String): String? = conns[deviceId]?.token?.uid

    private suspend fun deliver(conn: Conn, msg: Map<String, String>): PushRecord {
        val seq = seqs.getOrPut(conn.token.deviceId) { AtomicInteger(0) }.incrementAndGet()
        val rec = PushRecord(conn.token.deviceId, seq, gson.toJson(msg))
        b.state.pushes += rec
        conn.ws.send(Frame.Text(gson.toJson(DownMsg(PushReq(seq, rec.msg), null))))
        return rec
    }

    /** Sends a push (msg is the JSON object the device reads ardp_type etc. from). Fails if the device is offline. */
    suspend fun send(target: String, msg: Map<String, String>): PushRecord {
        val conn = resolve(target)?.let { conns[it] } ?: throw IllegalStateException("device $target has no push connection")
        return deliver(conn, msg)
    }

    suspend fun page(target: String) = send(target, mapOf("ardp_type" to PushTypes.PAGE))

    suspend fun notice(target: String, cause: String) = send(target, mapOf("ardp_type" to PushTypes.NOTICE, "ardp_cause" to cause))

    /** Sends a connection indication (ConnInd) and, by default, closes the push connection. */
    suspend fun indicate(target: String, code: Int, desc: String, close: Boolean = true) {
        val conn = resolve(target)?.let { conns[it] } ?: throw IllegalStateException("device $target has no push connection")
        conn.ws.send(Frame.Text(gson.toJson(DownMsg(null, ConnInd(code, desc)))))
        if (close) {
            conns.remove(conn.token.deviceId, conn)
            conn.ws.close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, desc))
        }
    }

    suspend fun abuse(target: String) = indicate(target, IndCodes.ABUSE, "Abuse")

    internal suspend fun dropToken(token: String) {
        conns.values.filter { it.token.value == token }.forEach { indicate(it.token.deviceId, IndCodes.UNAUTHORIZED, "Unauthorized") }
    }

    /** Waits until the target (deviceId or uid) has a push connection; returns its deviceId. */
    suspend fun awaitOnline(target: String, timeoutMs: Long = 5000): String = withTimeout(timeoutMs) {
        var id = resolve(target)
        while (id == null) { delay(20); id = resolve(target) }
        id
    }

    suspend fun awaitAck(rec: PushRecord, timeoutMs: Long = 5000) = withTimeout(timeoutMs) {
        while (!rec.acked) delay(20)
    }
}
