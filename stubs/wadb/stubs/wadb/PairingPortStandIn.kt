// Stand-in for the device's wireless-debugging pairing port, the one that adbd opens for
// "Pair device with pairing code". Written for this project: a loopback TCP server that holds the
// code the device shows. Per connection it reads two lines, the code and the pairing device's
// name, and answers one: "paired <guid>" when the code matches, else "wrong code".
package stubs.wadb

import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class PairingPortStandIn(val code: String, val guid: String = "adb-standin") {
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val port: Int get() = server.localPort
    /** The codes handed over, in order. */
    val attempts = CopyOnWriteArrayList<String>()

    init {
        thread(isDaemon = true, name = "pairing-port-$port") {
            while (!server.isClosed) {
                try {
                    server.accept().use { socket ->
                        val reader = socket.getInputStream().bufferedReader()
                        val typed = reader.readLine().orEmpty()
                        reader.readLine() // the pairing device's name
                        attempts += typed
                        val answer = if (typed == code) "paired $guid\n" else "wrong code\n"
                        socket.getOutputStream().write(answer.toByteArray())
                    }
                } catch (e: IOException) {
                    // closed, or a client that went away
                }
            }
        }
    }

    fun stop() = server.close()
}
