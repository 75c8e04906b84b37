/*
 * Serializable doorbell call payload carrying the call time, intent type, visitor details, local
 * endpoint, video and audio ticket IDs, an address and port, and the device name and ID. It routes
 * category, codec, notificationType and signedImageUrl through the NotificationContent overrides.
 */
package push.content

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.melsatra.sdk.push.content.DoorbellCallNotificationContent")
class DoorbellCallNotificationContent
constructor(
    val codec: Int = 2,
    @EncodeDefault val signedImageUrl: String? = null,
    val category: NotificationCategory,
    val notificationType: Int,
    val timeMs: Long,
    val intentType: Int,
    val visitorName: String? = null,
    val avatar: String?,
    val localEndpoint: String,
    val videoTicketUID: String,
    val audioTicketUID: String,
    val addr: String,
    val port: Int,
    val deviceName: String,
    val deviceID: Int,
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
