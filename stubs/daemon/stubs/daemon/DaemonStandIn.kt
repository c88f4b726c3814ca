// Stand-in for the device-side daemon process (the shell-privileged helper the app reaches on a
// loopback TCP port). Written for this project so tests can run without the real daemon; it
// implements only the line protocol as DeviceProxy (guard/daemon/DeviceProxy.kt) speaks it.
//
// Wire format, UTF-8, lines ended by "\n":
//   client -> daemon  "1,handshake,<ticket>"            daemon -> "1,0" + blank line (refusal: "1,<nonzero>")
//   client -> daemon  "<seq>,<cmd>[,<arg>...]"  seq>=2  daemon -> "<seq>,<code>[,<arg>...]" + blank line
//   daemon -> client  "0,register,<status>,<cause>,<detail>" + blank line
//                     "0,calls" + one "<sid>,<status>,<peer>,<cause>" line per call + blank line
//                     "0,guide,<id>,<action>,<x>,<y>,<width>,<height>,<extra>" + blank line
// Fields are joined with "," and never escaped, so no field may contain "," or a line break.
package stubs.daemon

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class DaemonStandIn(
    val ticket: String,
    /** Sent as the single reply arg of request_daemon_version. */
    val version: String = "1",
    /** Code of a refused handshake; the client accepts only 0, any other value makes it throw. */
    val refusalCode: Int = 1,
) {
    /** One line the client sent: seq 1 is the handshake (cmd "handshake", args [ticket]). */
    data class Request(val seq: Int, val cmd: String, val args: List<String>)

    /** One call of a "calls" indicator; status: init|ring|accepted|active|hangup, cause: na. */
    data class CallEntry(val sid: Int, val status: String, val peer: String, val cause: String = "na")

    private class Conn(val socket: Socket) {
        val out = OutputStreamWriter(socket.getOutputStream(), Charsets.UTF_8)
        fun write(lines: List<String>) = synchronized(this) {
            lines.forEach { out.write(it); out.write("\n") }
            out.write("\n") // blank line closes every message
            out.flush()
        }
    }

    private var server: ServerSocket? = null
    private val conns = CopyOnWriteArrayList<Conn>()
    private val threads = CopyOnWriteArrayList<Thread>()
    private val lock = Object()
    private val recorded = ArrayList<Request>()
    private val overrides = ConcurrentHashMap<String, Pair<Int, List<String>>>()

    @Volatile var port: Int = -1
        private set

    /** Snapshot of everything the client sent, handshakes included, in arrival order. */
    val requests: List<Request> get() = synchronized(lock) { ArrayList(recorded) }

    /** Clients that passed the handshake and are still connected. */
    val connectionCount: Int get() = conns.size

    /** Makes [cmd] answer with [code] and [args] instead of the default success reply. */
    fun setReply(cmd: String, code: Int, args: List<String> = emptyList()) {
        overrides[cmd] = code to args
    }

    fun start(): DaemonStandIn {
        check(server == null) { "already started" }
        val ss = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        server = ss
        port = ss.localPort
        spawn("daemon-standin-accept") {
            while (!ss.isClosed) {
                val s = try { ss.accept() } catch (e: SocketException) { break }
                spawn("daemon-standin-conn-${s.port}") { serve(s) }
            }
        }
        return this
    }

    fun stop() {
        server?.close()
        server = null
        conns.forEach { runCatching { it.socket.close() } }
        conns.clear()
        threads.forEach { it.join(1000) }
        threads.clear()
    }

    /** Closes every client connection but keeps listening, as if the daemon dropped its peers. */
    fun dropConnections() {
        conns.forEach { runCatching { it.socket.close() } }
        conns.clear()
    }

    /** Waits until a request for [cmd] arrives that is not among the first [skip] such requests. */
    fun awaitRequest(cmd: String, timeoutMs: Long = 5000, skip: Int = 0): Request {
        val deadline = System.currentTimeMillis() + timeoutMs
        synchronized(lock) {
            while (true) {
                recorded.filter { it.cmd == cmd }.drop(skip).firstOrNull()?.let { return it }
                val left = deadline - System.currentTimeMillis()
                if (left <= 0) throw AssertionError("no '$cmd' request within ${timeoutMs}ms; got $recorded")
                lock.wait(left)
            }
        }
    }

    /** Waits until at least [count] clients have passed the handshake. */
    fun awaitConnections(count: Int = 1, timeoutMs: Long = 5000) {
        val deadline = System.currentTimeMillis() + timeoutMs
        synchronized(lock) {
            while (conns.size < count) {
                val left = deadline - System.currentTimeMillis()
                if (left <= 0) throw AssertionError("only ${conns.size} of $count clients connected")
                lock.wait(left)
            }
        }
    }

    /** status: detached|attached|rejected|kicked; cause: ok|autherr|kickother|mannual|failed|network_issue. */
    fun pushRegister(status: String, cause: String, detail: String): Int =
        pushRaw(listOf(line("0", "register", status, cause, detail)))

    fun pushCalls(calls: List<CallEntry>): Int =
        pushRaw(listOf("0,calls") + calls.map { line(it.sid.toString(), it.status, it.peer, it.cause) })

    /** The client builds TouchMsg(id, action, x, y, width, height) and passes [extra] through. */
    fun pushGuide(id: Int, action: Int, x: Int, y: Int, width: Int, height: Int, extra: String = ""): Int =
        pushRaw(listOf(line("0", "guide", "$id", "$action", "$x", "$y", "$width", "$height", extra)))

    /** Sends [lines] plus the closing blank line to every connected client; returns how many got it. */
    fun pushRaw(lines: List<String>): Int = conns.count { c ->
        runCatching { c.write(lines) }.isSuccess
    }

    private fun line(vararg fields: String): String {
        fields.forEach { require(',' !in it && '\n' !in it && '\r' !in it) { "field '$it' breaks the framing" } }
        return fields.joinToString(",")
    }

    private fun spawn(name: String, body: () -> Unit) {
        val t = Thread(body, name)
        t.isDaemon = true
        threads += t
        t.start()
    }

    private fun record(r: Request) = synchronized(lock) { recorded += r; lock.notifyAll() }

    private fun serve(socket: Socket) {
        val conn = Conn(socket)
        try {
            val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
            val hello = reader.readLine() ?: return
            val h = hello.split(",", limit = 3)
            val handshake = h.size == 3 && h[0] == "1" && h[1] == "handshake"
            record(Request(h[0].toIntOrNull() ?: -1, h.getOrElse(1) { "" }, listOfNotNull(h.getOrNull(2))))
            if (!handshake || h[2] != ticket) {
                conn.write(listOf("1,$refusalCode"))
                return
            }
            // Registered before the reply goes out, so pushes made once the client sees CONNECTED reach it.
            synchronized(lock) { conns += conn; lock.notifyAll() }
            conn.write(listOf("1,0"))
            while (true) {
                val text = reader.readLine() ?: break
                if (text.isEmpty()) continue
                val parts = text.split(",")
                val seq = parts[0].toIntOrNull() ?: continue
                val req = Request(seq, parts.getOrElse(1) { "" }, parts.drop(2))
                record(req)
                val (code, args) = overrides[req.cmd] ?: defaultReply(req.cmd)
                conn.write(listOf((listOf("$seq", "$code") + args).joinToString(",")))
            }
        } catch (e: SocketException) {
            // closed by stop()/dropConnections() or by the client
        } finally {
            conns.remove(conn)
            runCatching { socket.close() }
        }
    }

    private fun defaultReply(cmd: String): Pair<Int, List<String>> = when (cmd) {
        "request_daemon_version" -> 0 to listOf(version)
        "attach", "detach", "answer", "hangup", "upgrade_daemon", "ws_ping" -> 0 to emptyList()
        else -> 1 to emptyList() // unknown command: non-zero code, still one well-formed reply
    }
}
