/*
 * Pairs a subscription listing response with a ReturnResult under a fixed serial name.
 */
package app.bridge.model

import app.billing.api.ListSubscriptionsResponse
import app.network.ReturnResult
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.service.PrileVexServiceSubscriptionList")
data class BridgeSubscriptionList(
    val data: ListSubscriptionsResponse,
    val result: ReturnResult,
) {
    override fun toString(): String = "PrileVexServiceSubscriptionList(data=$data, result=$result)"

    companion object
}
