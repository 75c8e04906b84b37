package push.content

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName keeps the serialized type name fixed if this class moves. EncodeDefault writes
 * signedImageUrl even when null; codec 10 is omitted by default.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.melsatra.sdk.push.content.CommunityInteractionNotificationContent")
class CommunityInteractionNotificationContent
constructor(
    override val codec: Int = 10,
    @EncodeDefault override val signedImageUrl: String? = null,
    override val category: NotificationCategory,
    override val notificationType: Int,
    val eventType: String,
) : NotificationContent()
