/*
 * Packs diagnostics into an in-memory ZIP: LogcatReader's text becomes logcat.log, and every
 * regular file under the app's files/logs directory is placed beneath logs/. Only the logcat read
 * moves to the IO dispatcher, while the directory walk and file copies run on the caller's
 * dispatcher.
 */
package agentstatus

import com.bralezo.ardp.agent.AgentApp
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Creates a ZIP archive containing logcat.log and all files of the app's logs directory
 */
class LogcatArchiver {
    /**
     * toByteArray runs only after use has closed the ZipOutputStream, which writes the trailing
     * directory, so the returned bytes form a complete archive.
     */
    suspend fun archive(): ByteArray {
        val logcatText = withContext(Dispatchers.IO) {
            LogcatReader.read()
        }
        val logcatData = logcatText.toByteArray(Charsets.UTF_8)
        
        // Archive both logcat and the stored log files
        return ByteArrayOutputStream().also { baos ->
            ZipOutputStream(baos).use { zout ->
                // Add logcat.log
                zout.putNextEntry(ZipEntry("logcat.log"))
                zout.write(logcatData)
                zout.closeEntry()
                
                // Add log files from files/logs/ directory
                val daemonLogsDir = File(
                    AgentApp.context.filesDir,
                    "logs"
                )
                if (daemonLogsDir.exists() && daemonLogsDir.isDirectory) {
                    // The walk recurses, so files/logs/a/b.txt becomes logs/a/b.txt; if that
                    // directory is missing, the archive holds only logcat.log.
                    daemonLogsDir.walk()
                        .filter { it.isFile }
                        .forEach { file ->
                            val relativePath = file.relativeTo(daemonLogsDir).path
                            zout.putNextEntry(ZipEntry("logs/$relativePath"))
                            file.inputStream().use { input ->
                                input.copyTo(zout)
                            }
                            zout.closeEntry()
                        }
                }
            }
        }.toByteArray()
    }
}
