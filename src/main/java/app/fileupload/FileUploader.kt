/*
 * Uploads a local file in two steps: it posts the generated file name, MIME type and bizType to
 * the service to get a presigned URL, then PUTs the file bytes to that URL. It returns the URL
 * from the first response.
 */
package app.fileupload

import app.diff.MimeTypes
import app.files.FileContent
import app.network.addClientHeaders

import app.network.ensureLoggedIn
import app.network.setServicePath
import app.signing.addSignatureVersion
import fileio.FilePath
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import logging.Logger
import java.util.UUID

class FileUploader(private val client: HttpClient) {

    suspend fun requestUploadUrl(request: FileUploadRequest?): FileUploadResponse {

        return client.post {
            ensureLoggedIn()
            setServicePath("/client/uploadFile")
            setBody(request)
            contentType(ContentType.Application.Json)
            addClientHeaders()
            addSignatureVersion()
        }.body()
    }

    suspend fun uploadFile(
        filePath: String,
        bizType: String?
    ): String {

        val file = FilePath(filePath)
        require(file.exists && file.isRegularFile) { "File at path $filePath does not exist or is not a file." }

        val contentType = MimeTypes.getMimeType(filePath)

        // The last path segment gets a random UUID appended to keep names unique, e.g. /data/a.png
        // becomes a.png-<uuid>.
        val filename = filePath.substringAfterLast('/') + "-" + UUID.randomUUID()

        val request = FileUploadRequest(filename, contentType, bizType)

        val response = requestUploadUrl(request)

        // An empty presigned URL throws IllegalStateException before any bytes are sent.
        check(response.presignedUrl.isNotEmpty()) { "Presigned URL is empty." }

        try {

            client.put(response.presignedUrl) {
                setBody(FileContent(filePath))
            }

        } catch (e: Exception) {
            // Any failure of the PUT is logged and rethrown wrapped in a RuntimeException, so the
            // caller never receives a URL for a failed upload.
            Logger.error("Failed to upload file to presigned URL: ${e.message}", tag = "FileUploader")
            throw RuntimeException("Failed to upload file to presigned URL: ${e.message}", e)
        }

        return response.url
    }
}
