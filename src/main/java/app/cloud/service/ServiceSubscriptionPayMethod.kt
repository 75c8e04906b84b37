/*
 * A serializable payment-method record for a subscription, in which id is the only property with a
 * default.
 */
package app.cloud.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.services.models.ServiceSubscriptionPayMethod")
data class ServiceSubscriptionPayMethod(
    val id: String? = null,
    val type: String,
    val display: String?,
    val env: String? // 环境
)
