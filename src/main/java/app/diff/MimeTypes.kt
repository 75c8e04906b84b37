package app.diff

import java.net.URLConnection

/** The MIME type a file name's extension gives, octet-stream when none is known. */
object MimeTypes {
    fun getMimeType(path: String): String =
        URLConnection.guessContentTypeFromName(path.substringAfterLast('/')) ?: "application/octet-stream"
}
