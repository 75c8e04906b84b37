/*
 * Carries the ids and text of the item a notification refers to.
 */
package app.community

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.community.NotificationExtraInfo")
data class NotificationExtraInfo(
    val refId: String?,
    val refContent: String?,
    val refCommentId: String?,
    val refTopCommentId: String?
)
