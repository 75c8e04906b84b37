/*
 * Describes a cloud service plan, with its type, device and storage limits, prices, description
 * and optional probe details, for kotlinx serialization.
 */
package app.cloud.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the last three fields have defaults, so a decoded value must carry type, maxDevices and
 * maxStorageSizeInBytes, though the storage size may be null.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.services.models.CloudServiceDetail")
data class CloudServiceDetail(
        val type: String,
        val maxDevices: Int,
        val maxStorageSizeInBytes: Long?,
        val prices: List<Price> = emptyList(),
        val description: String? = null,
        val extra: LastmileProbeInfo? = null,
)
