/*
 * Serializable storage-quota record holding total and used amounts; the subscription, plan and
 * expiry fields may be null.
 */
package app.cloud.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.services.models.CollectionStorageSpace")
data class CollectionStorageSpace (

    val total: Long,
    val used: Long,
    val subscriptionId: String?,
    val planType: String?,
    val expireAt: Long?,
)
