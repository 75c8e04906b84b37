/*
 * Holds one payment transaction as an immutable record that kotlinx.serialization can encode and
 * decode. Its toString encodes the whole record through the shared defaultJson instance, so
 * printing or logging it yields JSON instead of the usual data-class text.
 */
package payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * id, originalID, productID and signedDate take their values from earlier parameters only when
 * omitted, including when decoding. For example, transactionId "t1" with no originalTransactionId
 * gives id "t1" and originalID "t1". Passing them explicitly lets them differ.
 */
@Serializable
@SerialName("com.melsatra.sdk.payment.KtTransactionInfo")
data class TransactionInfo(
    val verified: Boolean,
    val transactionId: String,
    val productId: String,
    val purchaseDate: Long,
    val originalTransactionId: String? = null,
    val isUpgraded: Boolean = false,
    val expirationDate: Long? = null,
    val revocationDate: Long? = null,
    val transactionReason: TransactionReason = TransactionReason.PURCHASE,
    val appAccountToken: String? = null,
    val id: String = transactionId,
    val originalID: String = originalTransactionId ?: transactionId,
    val productID: String = productId,
    val signedDate: Long = purchaseDate,
    val webOrderLineItemID: String? = null,
    val storefrontCountryCode: String? = null,
    val price: String? = null,
    val currency: String? = null,
    val offerType: Int? = null,
    val offerID: String? = null,
    val ownershipType: Int? = null,
    val jsonRepresentation: String? = null,
    val environment: Int? = null,
    val deviceVerification: String? = null,
    val deviceVerificationID: String? = null,
    val reason: Int? = null
) {
    // Renders the transaction as its JSON form.
    override fun toString(): String = defaultJson.encodeToString(this)
}
