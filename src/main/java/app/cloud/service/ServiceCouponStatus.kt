/*
 * Lists coupon status filters, each paired with a wire string, and maps those strings back to
 * constants.
 */
package app.cloud.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.services.models.ServiceCouponStatus")
enum class ServiceCouponStatus(val value: String) {

    ACTIVE("active"),

    /**
     * EXPIRED uses "not_active" as its string, so its constant name and its value differ.
     */
    EXPIRED("not_active"),

    ALL("all");

    companion object {

        /**
         * Matching is exact and case-sensitive, and any unknown string throws instead of returning
         * null.
         */
        fun fromValue(status: String) = when (status) {
            "active" -> ACTIVE
            "not_active" -> EXPIRED
            "all" -> ALL
            else -> {
                throw IllegalArgumentException("Unknown status: $status")
            }
        }
    }
}
