/*
 * Carries an error code; the message reads as the code name, a comma, then the detail.
 */
package download

class DownloadException(
        val code: DownloadErrorCode,
        message: String? = null,
        cause: Throwable? = null
) : Exception("${code.name}, $message", cause)
