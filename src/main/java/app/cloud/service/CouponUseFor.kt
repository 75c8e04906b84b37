/*
 * Lists where a coupon can be applied. Each case's SerialName and value hold the same string, so
 * edit both together.
 */
package app.cloud.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.services.models.CouponUseFor")
enum class CouponUseFor(val value: String) {
    @SerialName("cloudService")
    CLOUD_SERVICE("cloudService"),
    @SerialName("shopify")
    SHOPIFY("shopify"),
    @SerialName("amazon")
    AMAZON("amazon"),
}
