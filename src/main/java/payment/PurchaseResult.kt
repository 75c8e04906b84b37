package payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Purchase result
 * @param status Purchase status
 * @param transaction Transaction details (optional)
 * @param error Error message (optional)
 * @example
 * ```kotlin
 * val result = PurchaseResult(
 *     status = PurchaseStatus.SUCCESS,
 *     transaction = TransactionInfo(...)
 * )
 * ```
 */
@Serializable
@SerialName("com.melsatra.sdk.payment.KtPurchaseResult")
data class PurchaseResult(
    val status: PurchaseStatus,
    val transaction: TransactionInfo? = null,
    val error: String? = null,
) {
    /**
     * status is written by its serial name, such as "success", never its number; null fields
     * follow the shared JSON settings.
     */
    override fun toString(): String {
        return defaultJson.encodeToString(serializer(), this)
    }
}
