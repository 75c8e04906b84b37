/*
 * Pairs a coupon list with a ReturnResult for serialization under a fixed serial name.
 */
package app.bridge.model

import app.cloud.service.ServiceCoupon
import app.network.ReturnResult
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.service.PrileVexServiceCoupon")
data class BridgeCoupon(
    val data: List<ServiceCoupon>,
    val result: ReturnResult,
) {
    override fun toString(): String = "PrileVexServiceCoupon(data=$data, result=$result)"

    companion object
}
