/*
 * Plain wrapper carrying one subscription id; unlike a data class, it gets no generated equals,
 * hashCode or copy.
 */
package app.billing.api

class SubscriptionIdRequest(
    val subscriptionId: String
)
