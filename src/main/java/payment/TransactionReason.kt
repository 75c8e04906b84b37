package payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Transaction reason enum
 *
 * Defines the reason for transaction creation.
 */
@Serializable
@SerialName("com.melsatra.sdk.payment.KtTransactionReason")
enum class TransactionReason(val value: Int) {
    /** Purchase */
    @SerialName("purchase")
    PURCHASE(0),
    /** Auto-renewal */
    @SerialName("renewal")
    RENEWAL(1);
}
