/*
 * Holds one serializable crying-detection notification and exposes it through the
 * NotificationContent base: type, code and flags read straight from category, codec and
 * notificationType, and message is null.
 */
package push.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A baby-crying detection; it carries no image URL, and crying holds the payload's "level".
 */
@Serializable
@SerialName("com.melsatra.sdk.push.content.SytaDexNotificationContent")
class SytaDexNotificationContent(
    val codec: Int = 8,
    val category: NotificationCategory,
    val notificationType: Int,
    val timeMs: Long,
    val alarmId: String,
    val localEndpoint: String,
    val deviceName: String,
    val deviceID: Int,
    val serialNumber: String,
    val crying: Int,
) : NotificationContent() {
    override val type: NotificationCategory
        get() = category
    /**
     * code is 8 unless the payload gives another codec.
     */
    override val code: Int
        get() = codec
    override val flags: Int
        get() = notificationType
    override val message: String?
        get() = null
}
