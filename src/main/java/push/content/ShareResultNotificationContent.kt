/*
 * Describes a share-result push payload in the same shape as the coupon payload, mapping its own
 * fields onto NotificationContent's members the same way.
 */
package push.content

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.melsatra.sdk.push.content.ShareResultNotificationContent")
data class ShareResultNotificationContent(
    val codec: Int = 9,
    // Always written, even when null.
    @EncodeDefault
    val signedImageUrl: String? = null,
    val category: NotificationCategory,
    val notificationType: Int,
    val action: String,
    val serialNumber: String,
    val shareId: Int? = null,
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
