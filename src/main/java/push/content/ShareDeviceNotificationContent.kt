/*
 * Carries a share-device push payload and maps its serialized fields onto the NotificationContent
 * contract: category becomes type, codec becomes code, notificationType becomes flags, and
 * signedImageUrl becomes message.
 */
package push.content

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.push.content.A4xShareDeviceNotificationContent")
class ShareDeviceNotificationContent constructor(
    val codec: Int = 5,
    @EncodeDefault val signedImageUrl: String? = null,
    val category: NotificationCategory,
    val notificationType: Int,
    val eventType: ShareDeviceEventType
) : NotificationContent() {

    override val type: NotificationCategory
        get() = category

    /**
     * Returns codec, which is 5 unless the payload supplied another value.
     */
    override val code: Int
        get() = codec

    override val flags: Int
        get() = notificationType

    override val message: String?
        get() = signedImageUrl
}
