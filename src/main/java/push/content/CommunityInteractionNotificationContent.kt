/*
 * Serializable notification payload that exposes its own fields through the NotificationContent
 * overrides: category as type, codec as code, notificationType as flags and signedImageUrl as
 * message.
 */
package push.content

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.melsatra.sdk.push.content.CommunityInteractionNotificationContent")
class CommunityInteractionNotificationContent
constructor(
    val codec: Int = 10,
    @EncodeDefault val signedImageUrl: String? = null,
    val category: NotificationCategory,
    val notificationType: Int,
    val eventType: String,
) : NotificationContent() {
    override val type: NotificationCategory
        get() = category
    override val code: Int
        get() = codec
    override val flags: Int
        get() = notificationType
    override val message: String?
        get() = signedImageUrl
}
