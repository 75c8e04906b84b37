/*
 * Serializable download outcome where both the destination paths and the error default to null.
 */
package event

import kotlinx.serialization.Serializable

@Serializable
data class DownloadResult(
    val dstPaths: List<String>? = null,
    val error: CodedError? = null,
)
