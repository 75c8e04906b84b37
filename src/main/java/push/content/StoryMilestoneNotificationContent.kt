/*
 * Carries a story-milestone push payload with alarm, device, owner and milestone details, mapping
 * category, codec, notificationType and signedImageUrl onto type, code, flags and message exactly
 * as the share-device payload does.
 */
package push.content

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Default codec 6 gives this payload a different code from the share-device payload's 5, and
 * deviceId is read and written under the key deviceID.
 */
@Serializable
@SerialName("com.melsatra.sdk.push.content.StoryMilestoneNotificationContent")
class StoryMilestoneNotificationContent constructor(
    val codec: Int = 6,
    @EncodeDefault val signedImageUrl: String? = null,
    val category: NotificationCategory,
    val notificationType: Int,
    val timeMs: Long,
    val alarmId: String,
    val localEndpoint: String,
    val eventType: String,
    val ownerName: String,
    @SerialName("deviceID") val deviceId: Int,
    val deviceName: String,
    val timezone: String,
    val serialNumber: String,
    val milestone: String,
    @EncodeDefault val detectObject: String? = null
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
