package payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Purchase options
 * @param quantity Purchase quantity (default: 1)
 * @param appAccountToken User account identifier (optional)
 * @param simulatesAskToBuyInSandbox Simulate "Ask to Buy" behavior in sandbox mode (optional)
 * @param promotionalOffer Apply promotional offer (optional)
 * @example
 * ```kotlin
 * val options = PurchaseOption(
 *     quantity = 1,
 *     appAccountToken = "user-uuid-12345"
 * )
 * ```
 */
@Serializable
@SerialName("com.melsatra.sdk.payment.KtPurchaseOption")
data class PurchaseOption(
    val quantity: Int = 1,
    val appAccountToken: String? = null,
    val simulatesAskToBuyInSandbox: Boolean = false,
    val promotionalOffer: PromotionalOffer? = null,
) {
    /**
     * toString returns the JSON form, so logging an option also writes appAccountToken and any
     * offer signature in full.
     */
    override fun toString(): String {
        return defaultJson.encodeToString(serializer(), this)
    }
}
