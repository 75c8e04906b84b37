/*
 * Describes one community notification for kotlinx serialization, and its raw eventType string can
 * be turned into an enum by NotificationEventType.findByValue.
 */
package app.community

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.community.NotificationData")
data class NotificationData(
    val id: String,
    val username: String,
    val usernameUid: String,
    val nickName: String? = null,
    val avatarUrl: String? = null,
    val relationType: Int = 0,
    val userEnabled: String? = null,
    val eventType: String,
    val createTime: Long,
    val content: String? = null,
    val contentId: String? = null,
    val extra: NotificationExtraInfo? = null,
)
