/*
 * Pairs an optional subscription with a ReturnResult, serialized under a fixed name that toString
 * repeats.
 */
package app.bridge.model

import app.cloud.service.ServiceSubscription
import app.network.ReturnResult
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.service.PrileVexServiceSubscription")
data class BridgeSubscription(
    val data: ServiceSubscription? = null,
    val result: ReturnResult,
) {
    override fun toString(): String = "PrileVexServiceSubscription(data=$data, result=$result)"

    companion object
}
