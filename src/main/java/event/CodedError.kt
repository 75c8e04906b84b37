package event

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Why a download or transcode failed, as sent back to the caller.
 */
@Serializable
enum class CodedErrorType {
    OTHERS,
    NETWORK_EXCEPTION,
    NOT_FOUND,
    TRANSCODE_ERROR,
    NVT4S_NOT_FINISHED,
    TS_NOT_FINISHED,
}

/**
 * A failure with its [CodedErrorType]: thrown inside the download flow, and encoded (type and
 * message) in a [DownloadResult].
 */
@Serializable
class CodedError(
    val type: CodedErrorType,
    override val message: String? = null,
    @Transient override val cause: Throwable? = null,
) : Exception(message, cause) {
    constructor(type: CodedErrorType, cause: Throwable) : this(type, cause.message, cause)
}
