/*
 * Keeps a session with a local daemon over a line-based text protocol and exposes it as suspend
 * calls and listener channels. `run` connects through a `Transport`, does a handshake, then
 * launches a work coroutine fed by one `Channel<Any>`. That channel carries received lines from
 * `receiveLoop`, outgoing `Request`s and listener registrations. Lines are buffered until an empty
 * line, then parsed either as an indicator (sequence 0) or as a response matched to a pending
 * request by sequence number. When the link ends, `disconnect` fails pending requests with code -4
 * and closes every listener. `run` must come before `request` or `listenCalls`, because it creates
 * the channel they send into.
 */
package com.bralezo.ardp.agent.guard.daemon

import android.content.Context
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.Log
import android.view.Display
import android.view.WindowManager
import androidx.annotation.Keep
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.guard.daemon.def.Register
import com.bralezo.ardp.libdevicecomm.rtc.Call
import com.bralezo.ardp.libdevicecomm.rtc.Size
import com.bralezo.ardp.libdevicecomm.rtc.isig.TouchMsg
import io.ktor.network.selector.ActorSelectorManager
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.readUTF8Line
import io.ktor.utils.io.writeStringUtf8
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import screen.ScreenInfo

/**
 * One instance serves at most one running session at a time. `started` is guarded by `mutex` so
 * that `run` and `stop` alternate.
 */
class DeviceProxy(
    private val scope: CoroutineScope,
    private val transport: Transport
) {
    /**
     * These are the values emitted by the flow returned from `run`: CONNECTED once the work
     * routine starts, then DISCONNECT when it ends.
     */
    enum class ConnectionState {
        DISCONNECT,
        CONNECTED,
    }

    /**
     * Built once in `init` from the default display. Width and height are rounded down to a
     * multiple of 8.
     */
    val screenInfo: ScreenInfo
    /**
     * Held for the whole of `run`'s connect and handshake and for `stop`'s cancel-and-join, so the
     * two never interleave.
     */
    private val mutex = Mutex()
    private var started = false
    private var state: ConnectionState = ConnectionState.DISCONNECT
    /**
     * Created fresh by each `run`. Until the first `run`, the `!!` uses in `request`,
     * `listenCalls` and `receiveLoop` throw a NullPointerException.
     */
    private var channel: Channel<Any>? = null
    private var workJob: Job? = null
    /**
     * Requests already written to the transport and waiting for a reply with their `seq`. They are
     * only touched from the work routine.
     */
    private val pendingRequests = mutableListOf<Request>()

    class ErrorMessage(
        val error: Exception?
    )

    class PeerClosedException : Exception()

    init {
        // 创建屏幕信息
        val dm = AgentApp.instance.getSystemService(DisplayManager::class.java)
        val display = dm.getDisplay(Display.DEFAULT_DISPLAY)
        val displayContext: Context = (AgentApp.instance.createDisplayContext(display))

        var displayWidth: Int // 原始屏幕宽度
        var displayHeight: Int // 原始屏幕高度

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 使用新API获取当前显示屏的尺寸
            val wm = displayContext.getSystemService(WindowManager::class.java)
            val metrics = wm.maximumWindowMetrics
            displayWidth = metrics.bounds.width()
            displayHeight = metrics.bounds.height()
            println("displaySize1: width:$displayWidth height:$displayHeight")
        } else {
            // 使用旧版API获取当前显示屏的尺寸
            val wm = displayContext.getSystemService(WindowManager::class.java)
            val display = wm.defaultDisplay // 或 getDefaultDisplay()
            val size = Point()
            display.getRealSize(size) // 获取真实尺寸
            displayWidth = size.x
            displayHeight = size.y
            println("displaySize2: width:$displayWidth height:$displayHeight")
        }

        // Masking with 0xfffffff8 clears the low three bits: a width of 1081 becomes 1080 and a
        // height of 2340 becomes 2336.
        screenInfo = ScreenInfo(displayContext, Size(displayWidth and 0xfffffff8.toInt(), displayHeight and 0xfffffff8.toInt()))
    }

    /**
     * The text is what goes on the wire, because `Request.toString` interpolates the command
     * through this `toString`.
     */
    enum class Command(val text: String) {
        ATTACH("attach"),
        DETACH("detach"),
        ANSWER("answer"),
        HANGUP("hangup"),
        UPGRADE_DAEMON("upgrade_daemon"),
        REQUEST_DAEMON_VERSION("request_daemon_version"),
        WS_PING("ws_ping");

        @Keep
        override fun toString(): String {
            return text
        }
    }

    class RegisterListener(
        val add: Boolean,
        val response: Channel<Register>
    )

    class CallsListener(
        val add: Boolean,
        val response: Channel<List<Call>>
    )

    /**
     * One outgoing command line, and the callback that receives its numeric code and trailing
     * reply fields.
     */
    class Request(
        val command: Command,
        val args: List<String>?,
        val handler: suspend (code: Int, args: Array<String>?) -> Unit
    ) {
        /**
         * Stays 0 until `sendRequest` assigns the next number just before the line is written.
         */
        var seq: Int = 0
        @Keep
        override fun toString(): String {
            // For example, seq 5, ATTACH and args [u1, 30, 800] give "5,attach,u1,30,800". Null or
            // empty args give just "5,attach".
            var req = "$seq,$command"
            if (args != null && args.isNotEmpty()) {
                req += ","
                req += args.joinToString(",")
            }
            return req
        }
    }

    private var register: Register? = null
        set(value) {
            field = value
        }

    private var calls: ArrayList<Call>? = null
        set(value) {
            field = value
        }

    private val registerListeners = ArrayList<Channel<Register>>()
    private val callsListeners = ArrayList<Channel<List<Call>>>()

    /**
     * Sequence 1 is used by `handshake` and 0 marks indicators, so requests start at 2. The
     * counter is not reset between runs.
     */
    private var seqNo = 2

    interface Transport {
        suspend fun connect()
        suspend fun send(msg: String)
        suspend fun receive(): String?
        fun close()
    }

    /**
     * Connects to the loopback address on the given port. Outgoing text is written as is, so the
     * caller supplies the newline.
     */
    class TcpSocket(private val port: Int) : Transport {

        private var socket: Socket? = null
        private var selector: ActorSelectorManager? = null
        private lateinit var txChannel: ByteWriteChannel
        private lateinit var rxChannel: ByteReadChannel

        override suspend fun connect() {
            // The selector is kept so that close() closes it with the socket.
            selector = ActorSelectorManager(Dispatchers.IO)
            socket = aSocket(selector!!).tcp().connect("127.0.0.1", port)

            // With autoFlush each `send` reaches the socket without a separate flush.
            txChannel = socket!!.openWriteChannel(autoFlush = true)
            rxChannel = socket!!.openReadChannel()
        }

        override suspend fun send(msg: String) {
            txChannel.writeStringUtf8(msg)
        }

        override suspend fun receive(): String? {
            // Returns one line without its terminator, or null once the stream has ended, which
            // `receiveLoop` treats as the peer closing.
            return rxChannel.readUTF8Line(Int.MAX_VALUE)
        }

        /**
         * Safe to call before `connect` or more than once, because both fields are null-checked
         * and then cleared.
         */
        override fun close() {
            socket?.close()
            socket = null
            selector?.close()
            selector = null
        }
    }

    /**
     * Runs as a child of the work routine and forwards each received line into `channel`, so
     * parsing happens on the work routine. End of stream becomes `ErrorMessage(null)`, which the
     * work routine turns into `PeerClosedException`. Any other failure is forwarded with its
     * exception. Cancellation is not forwarded, because only the work routine cancels this loop.
     */
    private suspend fun receiveLoop() {
        Log.d("DeviceProxy", "enter receive routine")
        var retE: Exception? = null
        try {
            while (true) {
                val msg = transport.receive()
                if (msg == null) {
                    channel!!.send(ErrorMessage(null))  // quit work routine
                    break
                }
                channel!!.send(msg)
            }
        } catch (e: CancellationException) {
            retE = e
        } catch (e : Exception) {
            retE = e
            channel!!.send(ErrorMessage(e))  // quit work routine
        } finally {
            println("leave receive routine for exception=$retE")
        }
    }


    /**
     * Must run before the receive loop starts, because `handshake` reads the transport directly.
     */
    suspend fun connect(ticket: String) {
        Log.d("DeviceProxy", "connect ticket:$ticket")
        transport.connect()
        handshake(ticket)
    }

    /**
     * Throws if no session is running. Cancelling `workJob` makes its finally block close the
     * transport and emit DISCONNECT before `cancelAndJoin` returns.
     */
    suspend fun stop() {
        mutex.withLock {
            if (!started) {
                throw IllegalStateException("already start")
            }
            started = false
            workJob?.cancelAndJoin()
            workJob = null
        }
    }

    /**
     * The returned flow emits CONNECTED, then DISCONNECT, then completes. It completes normally
     * after `stop` and with the error when the link failed.
     */
    suspend fun run(ticket: String): Flow<ConnectionState> {
        mutex.withLock {
            if (started) {
                throw IllegalStateException("already start")
            }
            started = true
            channel = Channel(128)
            // connect and the handshake run while the mutex is held, so stop waits until the
            // handshake finishes or fails. A failure closes the socket, fails what was queued and
            // leaves the proxy stopped, so that run may be called again.
            try {
                connect(ticket)
            } catch (e: Exception) {
                transport.close()
                drainChannel()
                started = false
                throw e
            }

            // launch work and receive routine
            val ret = Channel<ConnectionState>(10)
            Log.d("DeviceProxy", "entering work routine")
            // The job is launched in the outer scope. `mutex` is released when `run` returns,
            // after which `stop` can cancel it.
            workJob = scope.launch {
                Log.d("DeviceProxy", "entered work routine")
                // A child of `workJob`, so cancelling `workJob` also cancels the reader.
                val rxJob = launch { receiveLoop() }
                var error: Exception? = null
                try {
                    changeState(ConnectionState.CONNECTED, null, ret)
                    // Messages are handled one at a time in arrival order. A request's line is
                    // therefore written before any reply line queued after it is parsed.
                    for (msg in channel!!) {
                        when (msg) {
                            is ErrorMessage -> throw msg.error ?: PeerClosedException()
                            is Request -> sendRequest(msg)
                            is RegisterListener -> updateRegisterListener(msg)
                            is CallsListener -> updateCallsListener(msg)
                            is String -> handleLine(msg)
                            else -> throw Exception("Unexpected channel message $msg")
                        }
                    }
                } catch (e: CancellationException) {
                    // Cancellation from `stop` leaves `error` null, so the state flow is closed
                    // without an exception.
                    Log.d("DeviceProxy", "work routine caught cancel exception: $e")
                } catch (e: PeerClosedException) {
                    Log.d("DeviceProxy", "work routine caught PeerClosedException exception: $e")
                    error = e
                    // The reader is stopped before the finally block closes the transport and
                    // drains `channel`.
                    rxJob.cancelAndJoin()
                } catch (e: Exception) {
                    Log.d("DeviceProxy", "work routine caught exception: $e")
                    error = e
                    rxJob.cancelAndJoin()
                } finally {
                    // Order matters. The transport is closed first, then `changeState` runs
                    // `disconnect`, which fails pending work and drains `channel`. Only then is
                    // the flow closed, with `error` if any.
                    transport.close()
                    changeState(ConnectionState.DISCONNECT, error, ret)
                    Log.d("DeviceProxy", "leave work routine")
                    ret.close(error)
                }
            }
            return ret.receiveAsFlow()
        }
    }

    /**
     * A repeated state is only logged and never sent. Otherwise `disconnect` runs before `state`
     * changes and the new state is sent to `response`, whose capacity of 10 holds the two states a
     * session can emit.
     */
    private suspend fun changeState(newState: ConnectionState, error: Exception?, response: Channel<ConnectionState>) {
        when {
            newState == state -> Log.w("DeviceProxy", "change to same state is not allowed")
            else -> {
                Log.d("DeviceProxy", "change state from $state to $newState")
                if (newState == ConnectionState.DISCONNECT) {
                    disconnect(error)
                }
                state = newState
                response.send(newState)
            }
        }
    }

    /**
     * A new listener gets a copy of the last known calls straight away, if any have been received,
     * so it does not wait for the next indicator.
     */
    private suspend fun updateCallsListener(callsListener: CallsListener) {
        if (callsListener.add) {
            callsListeners.add(callsListener.response)
            Log.d("DeviceProxy", "add calls listener")
            calls?.let {
                callsListener.response.send(ArrayList(it))
            }
        } else {
            callsListeners.remove(callsListener.response)
        }
    }

    /**
     * Each listener is sent its own `copy()` of the last known `Register`, so receivers do not
     * share one object.
     */
    private suspend fun updateRegisterListener(registerListener: RegisterListener) {
        if (registerListener.add) {
            registerListeners.add(registerListener.response)
            Log.d("DeviceProxy", "add register listener")
            register?.let {
                registerListener.response.send(it.copy())
            }
        } else {
            registerListeners.remove(registerListener.response)
        }
    }

    /**
     * The request is recorded before its line is written, so a reply can always find it by `seq`.
     * The first request after a handshake gets seq 2.
     */
    private suspend fun sendRequest(request: Request) {
        request.seq = seqNo++
        pendingRequests.add(request)
        send(request.toString())
    }

    /**
     * Non-empty lines of the message being received. A message ends at an empty line.
     */
    private val rxLines = ArrayList<String>()


    /**
     * Pending requests get code -4, which `request` turns into a "device disconnected" exception.
     * Listener channels are closed with the error, or normally when it is null.
     */
    private suspend fun disconnect(error: Exception?) {
        rxLines.clear()
        pendingRequests.forEach { req -> req.handler.invoke(-4, null) }
        pendingRequests.clear()
        callsListeners.forEach { ch -> ch.close(error) }
        callsListeners.clear()
        registerListeners.forEach { ch -> ch.close(error) }
        registerListeners.clear()
        drainChannel()
    }

    /**
     * Buffers lines until an empty one arrives, then dispatches on the first field of the first
     * line. For example, "7,0,1.2" followed by "" calls `handleResponse(7, ["7","0","1.2"])`,
     * whose handler gets code 0 and args ["1.2"]. Any thrown exception, including a non-numeric
     * sequence, ends the work routine and the session.
     */
    private suspend fun handleLine(line: String) {
        if (line.isNotEmpty()) {
            Log.d("DeviceProxy", "rx: [$line]")
            rxLines.add(line)
            return
        }
        Log.d("DeviceProxy", "rx: EOL")

        if (rxLines.size == 0) {
            throw Exception("empty response got")
        }
        val segments = rxLines[0].split(",")
        if (segments.size < 2) {
            throw Exception("invalid response segment got, at least 2")
        }
        // Sequence 0 marks a daemon-initiated indicator named by the second field. Any other value
        // is the reply to a request with that sequence.
        when (val seq = segments[0].toInt()) {
            0 -> {
                val ind = segments[1].trim()
                when (ind) {
                    "register" -> {
                        handleRegisterInd()
                        rxLines.clear()
                    }
                    "calls" -> {
                        handleCallsInd()
                        rxLines.clear()
                    }
                    "guide" -> {
                        if (rxLines.size != 1) {
                            throw Exception("indicator for guide should just have one line")
                        }
                        val guideSegments = rxLines[0].split(",")
                        if (guideSegments.size != 9) {
                            throw Exception("indicator for guide should have 9 segments")
                        }
                        // Segments 2 to 7 are the six integer TouchMsg fields; segment 8 is passed
                        // through in guideSegments.
                        val tm = TouchMsg(guideSegments[2].toInt(), guideSegments[3].toInt(), guideSegments[4].toInt(), guideSegments[5].toInt(), guideSegments[6].toInt(), guideSegments[7].toInt())
                        // Launched in the outer scope rather than as a child of the work routine,
                        // so the work loop does not wait for it.
                        scope.launch { handleGuide(tm, guideSegments) }
                        rxLines.clear()
                    }
                    else -> throw IllegalArgumentException("invalid indicator $ind")
                }
            }
            else -> {
                if (rxLines.size != 1) {
                    throw Exception("more than one line for response")
                }
                handleResponse(seq, segments)
                rxLines.clear()
            }
        }
    }

    /**
     * Expects one line of the form "0,register,a,b,c". The last three fields become the stored
     * `Register`, and each listener receives a copy.
     */
    private suspend fun handleRegisterInd() {
        if (rxLines.size != 1) {
            throw Exception("indicator for register should just have one line")
        }
        val segments = rxLines[0].split(",")
        if (segments.size != 5) {
            throw Exception("indicator for register should have 5 segments")
        }
        Log.d("DeviceProxy", "handleRegisterInd segments2:${segments[2]} segments3:${segments[3]} segments4:${segments[4]} -end-")
        register = Register(segments[2], segments[3], segments[4])
        registerListeners.forEach { ch ->
            ch.send(register!!.copy())
        }
    }

    /**
     * The first buffered line is the "0,calls" header. Each later line must split into exactly
     * four fields, the first an integer serial number. The stored list is replaced and every
     * listener gets its own copy.
     */
    private suspend fun handleCallsInd() {
        val newCalls = ArrayList<Call>()
        calls = newCalls
        for (i in 1 until rxLines.size) {
            val segments = rxLines[i].split(",")
            if (segments.size != 4) {
                throw Exception("the ${i}th call should have 5 segments")
            }
            val serialNum = segments[0].toInt()
            val call = Call(serialNum, segments[1], segments[2], segments[3])
            newCalls.add(call)
        }
        callsListeners.forEach { ch -> ch.send(ArrayList(newCalls)) }
    }

    /**
     * A reply with an unknown sequence is ignored. Field 1 is the code and any further fields
     * become args. For example, "9,-1" gives code -1 and null args.
     */
    private suspend fun handleResponse(seq: Int, segments: List<String>) {
        val index = 1

        val req = pendingRequests.find { it.seq == seq } ?: return
        val code = segments[index].toInt()
        val args = if (segments.size > index + 1) segments.subList(index + 1, segments.size).toTypedArray() else null
        req.handler.invoke(code, args)
        pendingRequests.remove(req)
    }

    private suspend fun handleGuide(msg: TouchMsg, segments: List<String>) {
    }

    /**
     * After `close`, items already buffered can still be received, so the loop ends once they are
     * drained. Queued requests get -4 and queued add-listener channels are closed with an
     * `IllegalStateException`. Buffered lines and error messages are dropped.
     */
    private suspend fun drainChannel() {
        val ch = channel!!
        ch.close()
        Log.d("DeviceProxy", "channel closed before drain");
        for (req in ch) {
            when (req) {
                is Request -> req.handler.invoke(-4, null)
                is RegisterListener -> if (req.add) req.response.close(IllegalStateException("device disconnected"))
                is CallsListener -> if (req.add) req.response.close(IllegalStateException("device disconnected"))
            }
        }
    }

    /** Hands [response] the daemon's calls, the last known ones first, until the link ends. */
    suspend fun listenCalls(response: Channel<List<Call>>) = channel!!.send(CallsListener(true, response))

    /**
     * Like the other command wrappers below, this returns the reply's code and fields, and
     * negative codes surface as exceptions from `request`.
     */
    suspend fun requestDaemonVersion(): Pair<Int, Array<String>?> {
        return request(Command.REQUEST_DAEMON_VERSION, null)
    }

    suspend fun hangup(handle: Int): Pair<Int, Array<String>?> {
        return request(Command.HANGUP, listOf(handle.toString()))
    }

    suspend fun answer(handle: Int): Pair<Int, Array<String>?> {
        return request(Command.ANSWER, listOf(handle.toString()))
    }

    /**
     * The arguments go out in this order, for example "3,attach,uid,fps,kbps".
     */
    suspend fun attach(uid: String, fps: String, kbps: String): Pair<Int, Array<String>?> {
        return request(Command.ATTACH, listOf(uid, fps, kbps))
    }

    suspend fun detach(): Pair<Int, Array<String>?> {
        return request(Command.DETACH, null)
    }


    /**
     * Appends the newline that ends a protocol line. The peer's reply is delimited by an empty
     * line instead.
     */
    private suspend fun send(line: String) {
        Log.d("DeviceProxy", "tx: [$line]")
        transport.send("$line\n")
    }

    /**
     * Suspends until the work routine gets a reply or the link ends. The reply channel holds one
     * value, so the handler's `send` does not block the work routine. Code -4 means disconnected,
     * other negative codes mean a local error, and non-negative results are returned as is.
     */
    suspend fun request(command: Command, args: List<String>?): Pair<Int, Array<String>?> {
        val reply = Channel<Pair<Int, Array<String>?>>(1)
        channel!!.send(Request(command, args) { code, args ->
            reply.send(Pair(code, args))
            reply.close()
        })
        val result = reply.receive()
        if (result.first < 0) {
            when (result.first) {
                -4 -> throw Exception("device disconnected")
                else -> throw Exception("device local error code=$result")
            }
        }
        return result
    }

    /**
     * Sends sequence 1 with the ticket, then reads lines up to an empty one. The reply must be
     * exactly one line, "1,0". Any other count, sequence or code throws, and `run` then closes the
     * transport.
     */
    private suspend fun handshake(ticket: String) {
        send("1,handshake,$ticket")
        val handshakeResponse = ArrayList<String>()

        while (true) {
            val line = transport.receive() ?: throw Exception("peer close before handshake")
            if (line == "") {
                break
            }
            handshakeResponse.add(line)
        }
        if (handshakeResponse.size != 1) {
            throw Exception("invalid handshake response lines")
        }

        val segments = handshakeResponse[0].split(",")
        if (segments.size != 2) {
            throw Exception("invalid handshake response")
        } else if (segments[0].toInt() != 1) {
            throw Exception("invalid handshake seqNo")
        } else if (segments[1].toInt() != 0) {
            throw Exception("invalid handshake result")
        }

        // connected
    }

}
