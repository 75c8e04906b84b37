/*
 * Serializable summary of one user's collection, with creation time, optional files and tag data.
 */
package api.moments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because fileList defaults to null, input that omits it still decodes.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.moments.ListUserCollectionSummary")
data class ListUserCollectionSummary(
    val username: String,
    val createTime: Long,
    val fileList: List<String>? = null,
    val summaryNumber: Long,
    val summaryTag: String,
    val summaryTagLevel: Int
)
