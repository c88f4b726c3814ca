/*
 * Runs uploadStartTask end to end against a local HttpServer. The server serves a config whose
 * raw.log_url points back at its own /upload path, then accepts the multipart upload and answers
 * with a report id. The test checks the status, unpacks the zip from the raw body, and waits for
 * the id to reach AgentSettings.logReport.
 */
package app.diagnostics

import agentstatus.AgentSettings
import app.call.notify.ApiConfig
import androidx.compose.runtime.mutableStateOf
import com.bralezo.ardp.agent.AgentApp
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
class UploadLogTest {
    private val app = RuntimeEnvironment.getApplication() as AgentApp

    @Test
    fun uploadPostsAZipOfTheLogsToTheConfiguredUrl() = runBlocking<Unit> {
        File(app.filesDir, "logs/daemon").mkdirs()
        File(app.filesDir, "logs/agent.log").writeText("agent line")
        File(app.filesDir, "logs/daemon/d.log").writeText("daemon line")

        var contentType = ""
        var body = ByteArray(0)
        // Port 0 lets the system choose a free port, which is read back into base.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        server.createContext("/misc/conf") { ex ->
            val conf = """{"server":{},"raw":{"log_url":"$base/upload"}}""".toByteArray()
            ex.sendResponseHeaders(200, conf.size.toLong()); ex.responseBody.use { it.write(conf) }
        }
        server.createContext("/upload") { ex ->
            contentType = ex.requestHeaders.getFirst("Content-Type")
            body = ex.requestBody.readBytes()
            // sendResponseHeaders needs the exact body length: 6, the length of rep-42.
            ex.sendResponseHeaders(200, 6); ex.responseBody.use { it.write("rep-42".toByteArray()) }
        }
        server.start()
        ApiConfig.set(base)
        val status = mutableStateOf(ReportStatus.None)
        try {
            uploadStartTask(status, app)
        } finally {
            server.stop(0)
        }

        assertEquals(ReportStatus.Reported, status.value)
        assertTrue(contentType, contentType.startsWith("multipart/form-data"))
        val part = String(body, Charsets.ISO_8859_1)
        assertTrue(part, part.contains("name=file") && part.contains("filename=\"logcat.zip\"") && part.contains("application/zip"))
        // ISO-8859-1 maps every byte to exactly one char. So where the zip's local-header
        // signature sits in part is also its byte offset in body, and the zip is read from that
        // point.
        val zip = ZipInputStream(body.inputStream(part.indexOf("PK\u0003\u0004"), body.size))
        val entries = generateSequence { zip.nextEntry }.associate { it.name to zip.readBytes().toString(Charsets.UTF_8) }
        // The archive holds logcat.log plus the files under filesDir/logs, named by their paths
        // relative to filesDir.
        assertEquals(setOf("logcat.log", "logs/agent.log", "logs/daemon/d.log"), entries.keys)
        assertEquals("daemon line", entries["logs/daemon/d.log"])
        withTimeout(20_000) { AgentSettings.logReport.flow.first { it.contains("\"id\":\"rep-42\"") } }
    }
}
