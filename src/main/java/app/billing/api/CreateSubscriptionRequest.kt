/*
 * Serializable payload for creating a subscription; only the first five fields are required, and
 * the rest default to null.
 */
package app.billing.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name, not the Kotlin package, names this type when it is encoded
 * polymorphically.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.services.CreateSubscriptionRequest")
data class CreateSubscriptionRequest(
    val serviceKey: String,
    val planType: String,
    val priceType: String,
    val price: Int,
    val subscriptionId: String,
    val bankcardId: String? = null,
    val paymentMethod: SubscriptionPaymentMethod? = null,
    val trialDays: Int? = null,
    val couponId: String? = null,
    val discountDays: Int? = null,
    val discountPrice: Double? = null,
    val devices: List<String>? = null
)
