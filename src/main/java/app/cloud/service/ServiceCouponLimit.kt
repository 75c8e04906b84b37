/*
 * Defines a serializable coupon limit record whose fields are all nullable.
 */
package app.cloud.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so kotlinx.serialization still expects every key in decoded input,
 * though each may be null.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.services.models.ServiceCouponLimit")
data class ServiceCouponLimit(
    val des: String?,
    val onlyForUpgrade: Boolean?,
    val serviceKey: String?,
    val planType: String?,
    val priceType: String?
)
