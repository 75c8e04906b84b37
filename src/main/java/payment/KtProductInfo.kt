/*
 * Holds the details of one store product as a serializable data class whose text form is JSON.
 * Optional fields default to null, false or an empty list, so callers need only pass the required
 * strings, productType and currencyCodeOrIdentifier.
 */
package payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * The serial name is a fixed, fully qualified string that does not follow this Kotlin package.
 */
@Serializable
@SerialName("com.example.sdk.payment.KtProductInfo")
data class KtProductInfo(
    val productId: String,
    val groupId: String,
    val displayName: String,
    val productDescription: String,
    val price: String,
    val priceFormatted: String,
    val productType: ProductType,
    val isFamilyShareable: Boolean = false,
    val subscription: SubscriptionInfo? = null,
    val jsonRepresentation: String? = null,
    val priceLocale: String? = null,
    val currencyCode: String? = null,
    val currencySymbol: String? = null,
    /** Currency code if available, otherwise the currency identifier */
    val currencyCodeOrIdentifier: String,
    /** Whether the current user is eligible for this product's introductory offer. */
    val isEligibleForIntroOffer: Boolean = false,
    val winbackOffers: List<SubscriptionOfferInfo> = emptyList()
) {
    /**
     * Because defaultJson sets encodeDefaults, the output also lists defaulted fields, for example
     * "isFamilyShareable":false and "winbackOffers":[].
     */
    override fun toString(): String = defaultJson.encodeToString(this)
}
