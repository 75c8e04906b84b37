package payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Purchase request.
 * @param productId The product's unique identifier.
 * @param options Additional purchase options.
 * @example
 * ```kotlin
 * val request = PurchaseRequest(
 *     productId = "com.app.premium",
 *     options = PurchaseOption(quantity = 1)
 * )
 * ```
 */
@Serializable
@SerialName("com.melsatra.sdk.payment.KtPurchaseRequest")
data class PurchaseRequest(
    val productId: String,
    val options: PurchaseOption
) {
    /**
     * The JSON nests the whole options object, so renaming PurchaseOption fields changes this
     * output too.
     */
    override fun toString(): String {
        return defaultJson.encodeToString(serializer(), this)
    }
}
