/*
 * Serializable request holding the subscription, bundle and transaction ids for an Apple purchase
 * check; serverVerificationData defaults to null.
 */
package app.billing.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.sdk.http.api.services.AppleIAPVerificationRequest")
data class AppleIAPVerificationRequest(
    val subscriptionId: String,
    val bundleId: String,
    val transactionId: String,
    val serverVerificationData: String? = null,
)
