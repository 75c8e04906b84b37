/*
 * Pairs each purchase outcome with an integer value, but the serialized form uses the lowercase
 * SerialName string rather than that number.
 */
package payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Purchase status
 */
@Serializable
@SerialName("com.melsatra.sdk.payment.KtPurchaseStatus")
enum class PurchaseStatus(val value: Int) {
    @SerialName("success")
    SUCCESS(0),

    @SerialName("cancelled")
    CANCELLED(1),

    @SerialName("pending")
    PENDING(2),

    @SerialName("error")
    ERROR(3),
}
