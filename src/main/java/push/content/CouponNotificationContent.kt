/*
 * Describes a received-coupon push payload as a kotlinx.serialization data class whose serialized
 * type name is fixed by SerialName, not by its Kotlin package. It fills the abstract members of
 * NotificationContent from its own fields, so callers reading type, code, flags or message get
 * category, codec, notificationType and signedImageUrl.
 */
package push.content

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.melsatra.sdk.push.content.ReceivedCouponNotificationContent")
data class ReceivedCouponNotificationContent(
    val codec: Int = 4,
    // Always written, even when null.
    @EncodeDefault
    val signedImageUrl: String? = null,
    val category: NotificationCategory,
    val notificationType: Int,
    val couponType: String,
    val couponValue: Int,
    val couponId: String,
    val limit: CouponLimit? = null,
    val isTrial: Boolean,
    val expireAtMs: Long,
    val showDialog: Boolean,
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
