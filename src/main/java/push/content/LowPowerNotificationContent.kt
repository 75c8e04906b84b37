/*
 * Carries a device's name, ID, power value and millisecond time as notification content. The same
 * four NotificationContent overrides read category, codec, notificationType and signedImageUrl, as
 * in GenericNotificationContent.
 */
package push.content

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.melsatra.sdk.push.content.LowPowerNotificationContent")
class LowPowerNotificationContent(
    private val codec: Int = 7,

    @EncodeDefault
    private val signedImageUrl: String? = null,

    private val category: NotificationCategory,

    private val notificationType: Int,

    val timeMs: Long,

    val deviceName: String,

    val deviceID: Int,

    val power: Int
): NotificationContent() {
    override val type: NotificationCategory
        get() = category
    override val code: Int
        get() = codec
    override val flags: Int
        get() = notificationType
    override val message: String?
        get() = signedImageUrl
}
