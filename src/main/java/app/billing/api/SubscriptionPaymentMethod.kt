/*
 * Serializable payment method record; env must always be passed, even as null, while bankcardId
 * and display default to null.
 */
package app.billing.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.sdk.http.api.services.SubscriptionPaymentMethod")
data class SubscriptionPaymentMethod(
    val type: String,
    val bankcardId: String? = null,
    val env: PaymentEnvironment?,
    val display: String? = null,
)
