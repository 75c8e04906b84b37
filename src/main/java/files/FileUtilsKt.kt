/*
 * Offers string helpers for file handling: checks for two ID formats, a lowercased extension, a
 * MIME type looked up from that extension, and padding or trimming to a fixed length. mimeType
 * reads extension, so any change to how the extension is cut or cased changes every lookup.
 */
package files

/**
 * matches() must cover the whole string, so only exactly 16 ASCII letters or digits pass.
 */
val ID_REGEX = Regex("^[0-9a-zA-Z]{16}$")

/**
 * A literal uppercase AIC prefix, then exactly 12 word characters (letters, digits or underscore),
 * 15 characters in all.
 */
val AIC_ID_REGEX = Regex("^AIC\\w{12}$")

val String.extension: String?
    get() = if (this.contains(".")) {
        // Takes the text after the last dot, lowercased, so "Photo.Final.JPG" gives "jpg".
        this.substringAfterLast(".").lowercase()
    } else {
        null
    }

/**
 * Null and empty both return false before the regex runs; in the else branch the receiver is
 * smart-cast to non-null.
 */
val String?.isAicId: Boolean
    get() = if (this.isNullOrEmpty()) {
        false
    } else {
        AIC_ID_REGEX.matches(this)
    }

val String?.isId: Boolean
    get() = if (this.isNullOrEmpty()) {
        false
    } else {
        ID_REGEX.matches(this)
    }

val String.mimeType: String
    get() {
        // No dot means no extension, so the generic binary type is returned before the lookup.
        val ext = extension ?: return "application/octet-stream"

        // The lookup uses the lowercased extension, so "REPORT.PDF" gives application/pdf. Only
        // the last suffix counts, so "backup.tar.gz" maps through gz to application/x-gzip.
        return when (ext) {
            // Images
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "bmp" -> "image/x-ms-bmp"
            "tif", "tiff" -> "image/tiff"
            "ai", "eps" -> "application/postscript"
            "psd" -> "image/vnd.adobe.photoshop"
            "tga" -> "image/x-targa"

            // Documents
            "doc" -> "application/vnd.ms-word"
            "xls" -> "application/vnd.ms-excel"
            "ppt", "pps" -> "application/vnd.ms-powerpoint"
            "odt" -> "application/vnd.oasis.opendocument.text"
            "pdf" -> "application/pdf"
            "txt" -> "text/plain"
            "rtf" -> "text/rtf"
            "rtfd" -> "text/rtfd"

            // Archives
            "zip" -> "application/zip"
            "7z" -> "application/x-7z-compressed"
            "rar" -> "application/x-rar"
            "tar" -> "application/x-tar"
            "gz" -> "application/x-gzip"
            "tgz" -> "application/x-gzip"
            "bz" -> "application/x-gzip2"
            "gz2" -> "application/x-gzip2"
            "tbz" -> "application/x-gzip2"

            // Audio
            "mp3" -> "audio/mpeg"
            "mp4a" -> "audio/mp4"
            "ogg" -> "audio/ogg"
            "wav" -> "audio/wav"
            "wma" -> "audio/x-ms-wma"
            "mid" -> "audio/midi"

            // Video
            "mpeg", "mpe" -> "video/mpeg"
            "avi" -> "video/x-msvideo"
            "wm" -> "video/x-ms-wmv"
            "flv" -> "video/x-flv"
            "mov" -> "video/quicktime"
            "ts" -> "video/mp2t"
            "dv" -> "video/x-dv"
            "mp4" -> "video/mp4"
            "mkv" -> "video/x-matroska"

            // Web
            "html", "htm" -> "text/html"
            "css" -> "text/css"
            "js" -> "text/javascript"
            "swf" -> "application/x-shockwave-flash"
            "xml" -> "application/xml"

            // Code
            "php" -> "text/x-php"
            "java" -> "text/x-java-source"
            "pl" -> "text/x-perl"
            "py" -> "text/x-python"
            "rb" -> "text/x-ruby"
            "sh" -> "text/x-shellscript"
            "sql" -> "text/x-sql"

            // Default
            else -> "application/octet-stream"
        }
    }

/**
 * Returns exactly targetLength characters. Longer input is trimmed, and shorter input is padded
 * with repeats of spacer at the start, or at the end when padEnd is true.
 */
fun String.padWith(
    targetLength: Int,
    spacer: String = " ",
    keepStart: Boolean = true,
    padEnd: Boolean = false
): String {
    return if (this.length == targetLength) {
        this
    } else if (this.length > targetLength) {
        // keepStart picks which end survives: "abcdef".padWith(4) is "abcd", but with keepStart
        // false it is "cdef".
        if (keepStart) {
            this.substring(0, targetLength)
        } else {
            this.substring(this.length - targetLength, this.length)
        }
    } else if (spacer.isEmpty()) {
        // An empty spacer could fill nothing, so a space is used instead; the recursion stops
        // after one step because that spacer is not empty.
        this.padWith(targetLength, " ", keepStart, padEnd)
    } else {
        val padLength = targetLength - this.length

        val padding = when (spacer.length) {
            1 -> {
                // 单字符填充
                (1..padLength).joinToString("") { spacer }
            }

            else -> {
                // 多字符填充
                val fullRepeats = padLength / spacer.length
                // For example, "7".padWith(6, "ab") has padLength 5, fullRepeats 2 and partLength
                // 1, giving "ababa7", or "7ababa" when padEnd is true.
                val partLength = padLength % spacer.length

                (1..fullRepeats).joinToString("") { spacer } +
                        if (partLength > 0) {
                            spacer.substring(0, partLength)
                        } else {
                            ""
                        }
            }
        }

        if (padEnd) {
            this + padding
        } else {
            padding + this
        }
    }
}

/**
 * Format integer with zero padding.
 *
 * @param length Target length
 * @param padChar Character to use for padding (default: '0')
 * @return Zero-padded string
 */
fun Int.padStart(length: Int = 2, padChar: Char = '0'): String {
    // Only pads and never trims, so 123 with the default length of 2 comes back as "123".
    return this.toString().padStart(length, padChar)
}
