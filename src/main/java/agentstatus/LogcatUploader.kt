/*
 * Each call builds a new ZIP through LogcatArchiver and posts it as a multipart form to the
 * endpoint, returning the raw response for the caller to check.
 */
package agentstatus

import io.ktor.client.HttpClient
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders

class LogcatUploader(
    private val client: HttpClient,
    private val endpoint: String,
) {
    suspend fun upload(): HttpResponse {
        val zipData = LogcatArchiver().archive()
        return client.submitFormWithBinaryData(
            url = endpoint,
            formData = formData {
                // The single part is named file and is labelled application/zip with the file name
                // logcat.zip.
                append(
                    key = "file",
                    value = zipData,
                    headers = Headers.build {
                        append(HttpHeaders.ContentType, "application/zip")
                        append(HttpHeaders.ContentDisposition, "filename=\"logcat.zip\"")
                    }
                )
            }
        )
    }
}
