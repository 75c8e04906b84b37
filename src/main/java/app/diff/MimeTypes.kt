package app.diff

import files.mimeType

/** The MIME type a file name's extension gives, by the project's table (`files.mimeType`). */
object MimeTypes {
    fun getMimeType(path: String): String = path.mimeType
}
