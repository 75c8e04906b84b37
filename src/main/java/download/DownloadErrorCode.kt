package download

/**
 * Why a download stopped; DownloadException carries its name in the message.
 */
enum class DownloadErrorCode {
    UnknownContentLength,
    RequestedRangeNotSatisfiable,
    NotFound,
    NotFinished,
    Others,
}
