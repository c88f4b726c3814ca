// Stand-in for the app's backend server, written for this project (tests and manual runs only).
// The in-memory state: users, tokens, orders, subscriptions, uploaded logs, calls. Tests may read it.
package stubs.backend

import com.bralezo.ardp.agent.def.v2.NotiSub
import com.bralezo.ardp.agent.def.v2.UserInfo
import io.ktor.server.websocket.DefaultWebSocketServerSession
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class User(val uid: String, val regtm: Long, val nick: String) {
    /** Bit 0 marks a user who has had the trial (WxAuthCodeContinuation reads flags and 1). */
    @Volatile var flags: Int = 0
    fun info() = UserInfo(uid = uid, regtm = regtm, flags = flags, nick = nick)
}

/** One utoken: the user and the terminal (WxAuthReq.termid) it was issued to. */
class Token(val value: String, val uid: String, val deviceId: String, val expiresAt: Long?)

class Order(val oid: String, val uid: String, val kind: String, val at: Long)

class UploadedLog(val id: String, val uid: String?, val fileName: String?, val contentType: String?, val bytes: ByteArray)

/** POST /conn/attach body as received, and the data subscription given back. */
class Attachment(val uid: String, val deviceId: String, val request: String, val subPlat: String, val subSid: String, val since: Long)

class Share(val token: String, val uid: String, val deviceId: String, val at: Long)

/** One push sent on the push websocket, and whether the device acked it with PushRsp(seq). */
class PushRecord(val deviceId: String, val seq: Int, val msg: String) { @Volatile var acked = false }

/** One text frame seen on a call: fromDevice = device to server, else server to device. */
data class Seen(val fromDevice: Boolean, val text: String)

/** What the calling side (StandInCaller) learns about a call, in arrival order. */
sealed class CallerEvent {
    object Ringing : CallerEvent()
    data class Answered(val auto: Boolean) : CallerEvent()
    data class Offer(val sdp: String) : CallerEvent()
    data class Candidate(val candidate: String, val sdpMLineIndex: Int, val sdpMid: String) : CallerEvent()
    data class Delivered(val content: String) : CallerEvent()
    data class Actived(val relay: Boolean) : CallerEvent()
    data class Hangup(val report: String, val note: String) : CallerEvent()
    data class Rejected(val code: Int, val text: String) : CallerEvent()
    /** v1: a call action from the device (accept, reject, hangup, busy, ...). */
    data class Action(val action: String, val extraData: String) : CallerEvent()
    /** v1: any other p2p text from the device (sdp, candidates). */
    data class P2P(val text: String) : CallerEvent()
    data class Released(val cause: String) : CallerEvent()
}

/** A TURN server handed to the device with the ring (v2 TurnInfo / v1 JsonTurn). */
data class Turn(val urls: List<String>, val user: String? = null, val pass: String? = null)

/** A call; v2 calls are keyed by cno, v1 calls by sid (cno = sid as text). */
class CallRecord(val version: Int, val cno: String, val sid: Int, val uid: String, val deviceId: String, val alias: String, val turns: List<Turn>) {
    @Volatile var state: String = "dialing"
    @Volatile var cause: String? = null
    @Volatile var ws: DefaultWebSocketServerSession? = null
    val seen: MutableList<Seen> = Collections.synchronizedList(mutableListOf())
    val events = Channel<CallerEvent>(Channel.UNLIMITED)
    internal val pendingToDevice = mutableListOf<String>()
    internal val lock = Mutex()
    val ended get() = state == "ended"
}

class BackendState {
    val users = ConcurrentHashMap<String, User>()
    /** WeChat code (or Google idtoken) to uid: the same code signs in the same user. */
    val authCodes = ConcurrentHashMap<String, String>()
    val tokens = ConcurrentHashMap<String, Token>()
    val orders: MutableList<Order> = Collections.synchronizedList(mutableListOf())
    /** Push-token subscriptions: deviceId to (plat to NotiSub). */
    val notiSubs = ConcurrentHashMap<String, ConcurrentHashMap<String, NotiSub>>()
    val attachments = ConcurrentHashMap<String, Attachment>()
    /** POST /conn/detach bodies as received. */
    val detaches: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val shares = ConcurrentHashMap<String, Share>()
    val logs: MutableList<UploadedLog> = Collections.synchronizedList(mutableListOf())
    val pushes: MutableList<PushRecord> = Collections.synchronizedList(mutableListOf())
    val calls = ConcurrentHashMap<String, CallRecord>()
    internal val ids = AtomicInteger(1000)

    fun nextId(): Int = ids.incrementAndGet()
    fun tokensOf(uid: String) = tokens.values.filter { it.uid == uid }
    fun ordersOf(uid: String) = synchronized(orders) { orders.filter { it.uid == uid } }
}
