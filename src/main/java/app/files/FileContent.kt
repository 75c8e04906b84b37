/*
 * Ktor response body that streams the file at a path as octet-stream, opening a fresh channel on
 * each readFrom call.
 */
package app.files

import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent

import java.io.File

import io.ktor.utils.io.ByteReadChannel

class FileContent(
    private val path: String
) : OutgoingContent.ReadChannelContent() {

    /**
     * Null unless the path is a regular file.
     */
    override val contentLength: Long? get() = File(path).takeIf { it.isFile }?.length()
    override val contentType: ContentType get() = ContentType.Application.OctetStream
    override fun readFrom(): ByteReadChannel = path.pathToByteReadChannel()

}
