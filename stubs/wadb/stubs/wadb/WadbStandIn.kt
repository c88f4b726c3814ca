// Stand-in for libwadbjni, the device's native adb pairing library that com.bralezo.wadb reaches
// over JNI. It can't load here, so these Robolectric shadows, registered for the whole host in
// robolectric.properties, take the place of the JNI members that the app calls: Native.initialize
// and Pairer's nativeCreate, nativePair and nativeDestroy. Written for this project.
//
// nativePair connects to host:port (the pairing port that NSD resolved), hands over the code and
// reports through onpair what the other end answers, in PairingPortStandIn's line protocol:
// 0 when paired, ERROR_WRONG_CODE when the code is refused, ERROR_UNREACHABLE when nobody answers.
package stubs.wadb

import com.bralezo.wadb.Native
import com.bralezo.wadb.Pairer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

@Implements(Native::class)
class ShadowNative {
    companion object {
        /** Nothing to load: the pairing below runs in the JVM. */
        @JvmStatic
        @Implementation
        fun initialize(level: Int) = Unit
    }
}

@Implements(Pairer::class)
class ShadowPairer {
    @RealObject
    lateinit var real: Pairer

    @Implementation
    fun nativeCreate(): Int = 0

    @Implementation
    fun nativePair(nPairer: Long, host: String, port: String, code: String, deviceName: String, msgName: String): Int {
        val (error, peer) = try {
            Socket().use { socket ->
                socket.connect(InetSocketAddress(host, port.toInt()), 5000)
                socket.soTimeout = 10_000
                val writer = socket.getOutputStream().bufferedWriter()
                writer.write("$code\n$deviceName\n")
                writer.flush()
                val answer = socket.getInputStream().bufferedReader().readLine().orEmpty()
                if (answer.startsWith("paired ")) 0 to answer.removePrefix("paired ") else ERROR_WRONG_CODE to null
            }
        } catch (e: IOException) {
            ERROR_UNREACHABLE to null
        }
        real.onpair(error, peer)
        return 0
    }

    @Implementation
    fun nativeDestroy(nPairer: Long, nThread: Long): Int = 0

    companion object {
        const val ERROR_UNREACHABLE = -1
        const val ERROR_WRONG_CODE = -2
    }
}
