/*
 * Holds a referenced comment's id and text, plus an optional author nickname.
 */
package app.community

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.community.RefCommentInfo")
data class RefCommentInfo(
    val refId: String,
    val refNickname: String? = null,
    val refContent: String
)
