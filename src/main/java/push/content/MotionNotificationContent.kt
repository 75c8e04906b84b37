/*
 * Describes a motion-detection push payload for kotlinx.serialization, with keys fixed by
 * SerialName and the class's serial name serving as its type tag under polymorphic encoding. The
 * overrides expose four of its fields through the NotificationContent contract, so generic
 * handlers can read category, codec, notificationType and signedImageUrl without knowing this
 * class.
 */
package push.content

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Needed because EncodeDefault is experimental; with it, signedImageUrl is written even when null,
 * while codec's default is written only if the format's encodeDefaults setting allows it.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.melsatra.sdk.push.content.MotionNotificationContent")
class MotionNotificationContent(
    @SerialName("codec")
    val codec: Int = 1,
    // written even when it still holds the default
    @EncodeDefault
    @SerialName("signedImageUrl")
    val signedImageUrl: String? = null,
    @SerialName("category")
    val category: NotificationCategory,
    @SerialName("notificationType")
    val notificationType: Int,
    @SerialName("timeMs")
    val timeMs: Long,
    @SerialName("alarmId")
    val alarmId: String,
    @SerialName("localEndpoint")
    val localEndpoint: String,
    @SerialName("deviceName")
    val deviceName: String,
    @SerialName("deviceID")
    val deviceId: Int,
    @SerialName("serialNumber")
    val serialNumber: String,
    @SerialName("visitorName")
    val visitorName: String? = null,
    @SerialName("imageUrlBK")
    val imageUrlBk: String? = null,
    @SerialName("recordUrlBK")
    val recordUrlBk: String? = null,
    @SerialName("detectedHuman")
    val detectedHuman: Boolean,
    @SerialName("detectedFace")
    val detectedFace: Boolean,
    @SerialName("aiLabels")
    val aiLabels: List<MotionNotificationAILabel>?,
) : NotificationContent() {

    /**
     * code is codec (1 by default), not the notification code. message is the
     * signed image URL, so it is null unless one was set.
     */
    override val type: NotificationCategory get() = category
    override val code: Int get() = codec
    /**
     * Carries the raw notificationType value through unchanged.
     */
    override val flags: Int get() = notificationType
    override val message: String? get() = signedImageUrl
}
