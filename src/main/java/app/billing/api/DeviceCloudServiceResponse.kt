/*
 * Serializable response holding an optional bird detection service entry, which is null when the
 * payload omits it.
 */
package app.billing.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.services.DeviceCloudServiceResponse")
data class DeviceCloudServiceResponse(
    val birdDetectionService: BirdDetectionService? = null,
)
