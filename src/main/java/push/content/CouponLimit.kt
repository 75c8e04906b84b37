/*
 * Serializable set of optional coupon restrictions; every property defaults to null, so a key
 * missing from decoded input just stays null.
 */
package push.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.push.content.CouponLimit")
class CouponLimit
constructor(
    val serviceKey: String? = null,
    val planType: String? = null,
    val priceType: String? = null,
    val onlyForUpgrade: Boolean? = null,
)
