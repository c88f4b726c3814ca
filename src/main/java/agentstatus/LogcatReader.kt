package agentstatus

import java.io.IOException

/** Reads the app's logcat. */
object LogcatReader {
    /** The log as `logcat -d` prints it, or why it could not be read. */
    fun read(): String = try {
        val process = ProcessBuilder("logcat", "-d", "-v", "threadtime").redirectErrorStream(true).start()
        process.inputStream.bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        "logcat unavailable: $e\n"
    }
}
