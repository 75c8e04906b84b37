/*
 * Serializable coupon state with two cases, each also keeping its wire string in value.
 */
package app.cloud.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.services.models.CouponStatus")
enum class CouponStatus(val value: String) {
    @SerialName("used")
    USED("used"),
    @SerialName("usable")
    USABLE("usable"),
}
