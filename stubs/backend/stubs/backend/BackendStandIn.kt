// Stand-in for the app's backend server, written for this project (tests and manual runs only).
// Entry point, sign-in/account HTTP API and the websocket routes. It listens on 127.0.0.1 only.
package stubs.backend

import com.bralezo.ardp.agent.def.v2.BitrateConf
import com.bralezo.ardp.agent.def.v2.ClientConf
import com.bralezo.ardp.agent.def.v2.ErrRsp
import com.bralezo.ardp.agent.def.v2.GoogleAuthReq
import com.bralezo.ardp.agent.def.v2.MiscWxtickGetRsp
import com.bralezo.ardp.agent.def.v2.NotiSub
import com.bralezo.ardp.agent.def.v2.RemoteConf
import com.bralezo.ardp.agent.def.v2.ServerConf
import com.bralezo.ardp.agent.def.v2.UserOrderPostReq
import com.bralezo.ardp.agent.def.v2.WxAuthReq
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ArdpErrCode
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveMultipart
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.utils.io.toByteArray
import kotlinx.coroutines.runBlocking
import kotlinx.io.readByteArray
import kotlinx.serialization.KSerializer
import java.security.SecureRandom

/**
 * Serves a fake backend over Ktor CIO whose handlers share one BackendState, which PushHub,
 * CallsV2 and SigV1 reach through their reference to this object. Call start() before using
 * baseUrl, wsBaseUrl or remoteConf(), because port stays 0 until the bound connector is read back,
 * and a requested port of 0 lets the system choose one. Sign-in maps a code to a user, creating
 * one unless autoreg is false, and sets a random utoken cookie that expires after 30 days with
 * stay and never without it. The account and connection HTTP handlers answer 401 without a live
 * token, and revokeToken also closes that token's push connection.
 */
class BackendStandIn(private val requestedPort: Int = 0) {
    val state = BackendState()
    val push = PushHub(this)
    val v2 = CallsV2(this)
    val v1 = SigV1(this)

    @Volatile var port: Int = 0
        private set
    val baseUrl get() = "http://127.0.0.1:$port"
    val wsBaseUrl get() = "ws://127.0.0.1:$port"

    private var server: EmbeddedServer<*, *>? = null
    private val random = SecureRandom()

    /** Starts listening on 127.0.0.1 and returns the base URL (http://127.0.0.1:PORT). */
    fun start(): String {
        val s = embeddedServer(CIO, port = requestedPort, host = "127.0.0.1") { module() }
        s.start(wait = false)
        server = s
        port = runBlocking { s.engine.resolvedConnectors().first().port }
        return baseUrl
    }

    fun stop() {
        server?.stop(100, 1000)
        server = null
    }

    internal fun newSecret(bytes: Int = 16): String =
        ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /** The utoken cookie of a request, if it names a live token. */
    internal fun tokenOf(call: ApplicationCall): Token? =
        call.request.cookies["utoken"]?.let { state.tokens[it] }
            ?.takeIf { it.expiresAt == null || it.expiresAt > System.currentTimeMillis() }

    /** Drops a token; an open push connection using it is told Unauthorized and closed. */
    suspend fun revokeToken(token: String) {
        state.tokens.remove(token)
        push.dropToken(token)
    }

    private fun Application.module() {
        install(WebSockets)
        routing {
            post("/auth/weixin") { signIn(WxAuthReq.serializer()) { o -> Triple(o.str("code"), o.str("termid"), o.get("autoreg")?.asBoolean ?: true) } }
            post("/auth/google") { signIn(GoogleAuthReq.serializer()) { o -> Triple(o.str("idtoken")?.let { "google:$it" }, null, o.get("autoreg")?.asBoolean ?: true) } }
            get("/user/info") { val t = auth() ?: return@get; ok(kjson.encodeToString(state.users.getValue(t.uid).info())) }
            post("/user/order") { order() }
            route("/conn/share") { get { share() }; post { share() } }
            post("/conn/attach") { attach() }
            post("/conn/detach") { detach() }
            post("/conn/notify") { notify() }
            get("/misc/conf") { ok(kjson.encodeToString(remoteConf())) }
            get("/misc/wxtick") { ok(kjson.encodeToString(MiscWxtickGetRsp(newSecret(12)))) }
            post("/misc/log") { uploadLog() }
            webSocket("/conn/push") { push.serve(this) }
            webSocket("/conn/call/{cno}") { v2.serveDevice(this, call.parameters["cno"] ?: "") }
            webSocket("/isig/ws") { v1.serve(this) }
        }
    }

    fun remoteConf() = RemoteConf(
        server = ServerConf(),
        client = ClientConf(
            heartbeatRetry = ClientConf.DEFAULT_HEARTBEAT_RETRY,
            videoBitrateConf = BitrateConf(),
            customerServiceEmail = "support@standin.invalid",
            logUploadUrl = "$baseUrl/misc/log",
        ),
    )

    // ---- HTTP handlers ----

    private suspend fun RoutingContext.ok(json: String) =
        call.respondText(json, ContentType.Application.Json, HttpStatusCode.OK)

    private suspend fun RoutingContext.fail(status: HttpStatusCode, code: ArdpErrCode, text: String) =
        call.respondText(kjson.encodeToString(ErrRsp(code.code, text)), ContentType.Application.Json, status)

    /** The signed-in token, or null after answering 401 with ErrRsp(ECUserTokenInvalid). */
    private suspend fun RoutingContext.auth(): Token? =
        tokenOf(call) ?: run { fail(HttpStatusCode.Unauthorized, ArdpErrCode.ECUserTokenInvalid, "user token invalid"); null }

    /** Body decoded with the app's serializer (to check its shape), then read as a JSON object. */
    private suspend fun <T> RoutingContext.body(ser: KSerializer<T>): com.google.gson.JsonObject? {
        val text = call.receiveText()
        val ok = runCatching { kjson.decodeFromString(ser, text) }.isSuccess
        return parseObject(text).takeIf { ok } ?: run { fail(HttpStatusCode.BadRequest, ArdpErrCode.ECInvalidParameter, "bad request body"); null }
    }

    private suspend fun <T> RoutingContext.signIn(ser: KSerializer<T>, fields: (com.google.gson.JsonObject) -> Triple<String?, String?, Boolean>) {
        val o = body(ser) ?: return
        val (code, termid, autoreg) = fields(o)
        if (code.isNullOrBlank()) return fail(HttpStatusCode.BadRequest, ArdpErrCode.ECInvalidParameter, "code missing")
        val known = state.authCodes[code]
        if (known == null && !autoreg) return fail(HttpStatusCode.Forbidden, ArdpErrCode.ECSignupNotAllowed, "no such user")
        val uid = known ?: synchronized(state) {
            state.authCodes.getOrPut(code) {
                val n = state.nextId()
                state.users["u$n"] = User("u$n", System.currentTimeMillis() / 1000, "user$n")
                "u$n"
            }
        }
        val stay = o.get("stay")?.asBoolean ?: true
        val value = newSecret()
        val maxAge = if (stay) 30 * 24 * 3600 else null
        state.tokens[value] = Token(value, uid, termid?.takeIf { it.isNotBlank() } ?: "tok-$value", maxAge?.let { System.currentTimeMillis() + it * 1000L })
        call.response.headers.append(HttpHeaders.SetCookie, "utoken=$value" + (maxAge?.let { "; Max-Age=$it" } ?: "") + "; Path=/")
        ok(kjson.encodeToString(state.users.getValue(uid).info()))
    }

    private suspend fun RoutingContext.order() {
        val t = auth() ?: return
        val o = body(UserOrderPostReq.serializer()) ?: return
        val user = state.users.getValue(t.uid)
        when {
            o.get("trial").objOrNull() != null -> {
                val fresh = synchronized(user) { (user.flags and 1 == 0).also { if (it) user.flags = user.flags or 1 } }
                if (!fresh) return fail(HttpStatusCode.BadRequest, ArdpErrCode.ECTrialedAlready, "trialed already")
                val order = Order("o${state.nextId()}", t.uid, "trial", System.currentTimeMillis())
                state.orders += order
                ok("""{"oid":"${order.oid}","kind":"trial"}""")
            }
            o.get("alipay").objOrNull() != null || o.get("weixin").objOrNull() != null ->
                fail(HttpStatusCode.BadRequest, ArdpErrCode.ECPayPlatNotSupport, "payment not supported by the stand-in")
            else -> fail(HttpStatusCode.BadRequest, ArdpErrCode.ECInvalidParameter, "empty order")
        }
    }

    private suspend fun RoutingContext.share() {
        val t = auth() ?: return
        val s = Share(newSecret(), t.uid, t.deviceId, System.currentTimeMillis())
        state.shares[s.token] = s
        ok(gson.toJson(ConnShareRsp(s.token)))
    }

    /** ConnAttachPostReq: cursub, notify, note, attend, work, actions are required; answers ConnAttachPostRsp {appins, attsec, sub}. */
    private suspend fun RoutingContext.attach() {
        val t = auth() ?: return
        val text = call.receiveText()
        val o = parseObject(text)
        val cursub = o?.get("cursub").objOrNull()
        val notify = o?.get("notify").objOrNull()?.let { runCatching { kjson.decodeFromString(NotiSub.serializer(), it.toString()) }.getOrNull() }
        if (o == null || cursub == null || notify == null || listOf("note", "attend", "work", "actions").any { o.get(it) == null })
            return fail(HttpStatusCode.BadRequest, ArdpErrCode.ECInvalidParameter, "bad attach request")
        saveNotiSub(t.deviceId, notify)
        val prev = state.attachments[t.deviceId]
        val keep = prev != null && cursub.str("plat") == prev.subPlat && cursub.str("sid") == prev.subSid
        val a = Attachment(t.uid, t.deviceId, text, prev?.subPlat ?: "standin", if (keep) prev!!.subSid else newSecret(8), prev?.since ?: System.currentTimeMillis())
        state.attachments[t.deviceId] = a
        val appins = state.attachments.values.count { it.uid == t.uid }
        val attsec = ((System.currentTimeMillis() - a.since) / 1000).toInt()
        ok("""{"appins":$appins,"attsec":$attsec,"sub":{"plat":"${a.subPlat}","sid":"${a.subSid}"}}""")
    }

    private suspend fun RoutingContext.detach() {
        val t = auth() ?: return
        state.detaches += call.receiveText()
        if (state.attachments.remove(t.deviceId) == null) return fail(HttpStatusCode.BadRequest, ArdpErrCode.ECSelfNotAttached, "not attached")
        ok("{}")
    }

    private suspend fun RoutingContext.notify() {
        val t = auth() ?: return
        val sub = runCatching { kjson.decodeFromString(NotiSub.serializer(), call.receiveText()) }.getOrNull()
            ?: return fail(HttpStatusCode.BadRequest, ArdpErrCode.ECInvalidParameter, "bad NotiSub")
        saveNotiSub(t.deviceId, sub)
        ok("{}")
    }

    private fun saveNotiSub(deviceId: String, sub: NotiSub) {
        val byPlat = state.notiSubs.getOrPut(deviceId) { java.util.concurrent.ConcurrentHashMap() }
        if (sub.sid.isEmpty()) byPlat.remove(sub.plat) else byPlat[sub.plat] = sub
    }

    /** Multipart upload, field "file" (LogcatUploader); answers the stored log's id as a non-empty body. */
    private suspend fun RoutingContext.uploadLog() {
        var stored: UploadedLog? = null
        val uid = tokenOf(call)?.uid
        call.receiveMultipart(formFieldLimit = 64L * 1024 * 1024).forEachPart { part ->
            if (part.name == "file" && stored == null) {
                val bytes = when (part) {
                    is PartData.FileItem -> part.provider().toByteArray()
                    is PartData.BinaryItem -> part.provider().readByteArray()
                    is PartData.FormItem -> part.value.toByteArray(Charsets.ISO_8859_1)
                    else -> null
                }
                val name = (part as? PartData.FileItem)?.originalFileName
                    ?: part.headers.getAll("Content-Disposition")?.firstNotNullOfOrNull { Regex("filename=\"([^\"]*)\"").find(it)?.groupValues?.get(1) }
                if (bytes != null) stored = UploadedLog("log${state.nextId()}", uid, name, part.contentType?.toString(), bytes)
            }
            part.dispose()
        }
        val log = stored ?: return fail(HttpStatusCode.BadRequest, ArdpErrCode.ECInvalidParameter, "multipart field 'file' missing")
        state.logs += log
        call.respondText(log.id, ContentType.Text.Plain)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val b = BackendStandIn(args.firstOrNull()?.toInt() ?: 8080)
            println("backend stand-in listening on ${b.start()}")
            Runtime.getRuntime().addShutdownHook(Thread { b.stop() })
            Thread.currentThread().join()
        }
    }
}

/** Runs the stand-in from the command line: first argument is the port (default 8080, 0 for any). */
fun main(args: Array<String>) = BackendStandIn.main(args)
