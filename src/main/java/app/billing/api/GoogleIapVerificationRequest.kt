/*
 * Serializable data holder bundling subscription id, purchase token, package name and product id.
 */
package app.billing.api

import kotlinx.serialization.Serializable

@Serializable
data class GoogleIapVerificationRequest(
    val subscriptionId: String,
    val purchaseToken: String,
    val packageName: String,
    val productId: String,
) {
    companion object;
}
