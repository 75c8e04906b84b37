package payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Transaction list query result
 *
 * Wraps the transaction items and optional error information.
 *
 * Contents Structure:
 * - transactions: Transaction list
 * - error: Error information if query failed
 */
@Serializable
@SerialName("com.melsatra.sdk.payment.KtTransactionListResult")
data class TransactionListResult(
    /**
     * Transaction list
     */
    val transactions: List<TransactionInfo>,

    /**
     * Query error information
     *
     * Contains error details if the query failed; null otherwise
     */
    val error: String? = null
) {
    // Rendered as JSON
    override fun toString(): String = defaultJson.encodeToString(this)
}
