/*
 * Carries a general notification with an optional title, note and link. Private constructor fields
 * back NotificationContent's overrides: category becomes type, codec becomes code,
 * notificationType becomes flags and signedImageUrl becomes message.
 */
package push.content

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.melsatra.sdk.push.content.GenericNotificationContent")
class GenericNotificationContent(
    private val codec: Int = 3,

    @EncodeDefault
    private val signedImageUrl: String? = null,

    private val category: NotificationCategory,

    private val notificationType: Int,

    val title: String? = null,

    val note: String? = null,

    val targetUrl: String? = null
): NotificationContent() {
    override val type: NotificationCategory
        get() = category
    override val code: Int
        get() = codec
    override val flags: Int
        get() = notificationType
    /**
     * message comes from signedImageUrl, not from note or title.
     */
    override val message: String?
        get() = signedImageUrl
}
