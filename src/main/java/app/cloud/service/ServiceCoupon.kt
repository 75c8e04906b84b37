/*
 * Serializable coupon record that combines a CouponUseFor target, a ServiceCouponLimit and an
 * optional CouponStatus with id, timing and display fields.
 */
package app.cloud.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.services.models.ServiceCoupon")
data class ServiceCoupon(
    val id: String,
    val type: String,
    val useFor: CouponUseFor,
    val createdAt: Long,
    val startTime: Long,
    val endTime: Long,
    val expiration: Int?,
    val value: Int?,
    val code: String?,
    val jumpTo: String?,
    val limit: ServiceCouponLimit,
    val status: CouponStatus?,
    val templateId: String?,
    val isTrial: Boolean,
    val source: String?,
    val showDialog: Boolean?,
    val username: String?,
)
