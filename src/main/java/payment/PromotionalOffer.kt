/*
 * Holds a promotional offer's identifiers, nonce, signature and timestamp, serialized with offerID
 * and keyID as the JSON keys of the two identifiers.
 */
package payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Promotional offer details
 */
@Serializable
@SerialName("com.melsatra.sdk.payment.KtPromotionalOffer")
data class PromotionalOffer(
    @SerialName("offerID")
    val offerId: String,

    @SerialName("keyID")
    val keyId: String,

    val nonce: String,
    val signature: String,
    val timestamp: Int,
) {
    /**
     * Returns the JSON text from defaultJson instead of the data-class default form.
     */
    override fun toString(): String {
        return defaultJson.encodeToString(serializer(), this)
    }
}
