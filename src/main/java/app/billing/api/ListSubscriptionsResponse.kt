/*
 * Serializable wrapper holding a list of service subscriptions under one field.
 */
package app.billing.api

import app.cloud.service.ServiceSubscription
import kotlinx.serialization.Serializable

@Serializable
data class ListSubscriptionsResponse(
    val subscriptions: List<ServiceSubscription>,
) {
    companion object;
}
