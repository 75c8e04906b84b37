/*
 * Maps A4xApiException messages to app error codes.
 */
package a4x.http

import app.network.ErrorCode
import app.network.ReturnResult

/**
 * Matching uses the message text, not the numeric code; any other message becomes UnknownException
 * and keeps its text.
 */
fun A4xApiException.toErrorInfo(): ReturnResult {
    return when (message) {
        "SHARE_TO_SELF" -> ReturnResult(ErrorCode.ShareToSelf.value, message)
        "SHARE_DIFF_NODE" -> ReturnResult(ErrorCode.ShareToDifferentRegion.value, message)
        "INVALID_SHARE_ID" -> ReturnResult(ErrorCode.InvalidShareId.value, message)
        else -> ReturnResult(ErrorCode.UnknownException.value, message)
    }
}
