/*
 * Pairs a list of products with an optional error message and prints itself as JSON.
 */
package payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.example.sdk.payment.KtProductsResult")
data class KtProductsResult(
    val products: List<KtProductInfo>,
    val error: String? = null
) {
    /**
     * Each nested product is encoded as a JSON object.
     */
    override fun toString(): String = defaultJson.encodeToString(this)
}
