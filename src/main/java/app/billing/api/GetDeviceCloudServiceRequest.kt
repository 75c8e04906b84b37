/*
 * Serializable request carrying a device serial number and an owner, both required and non-null.
 */
package app.billing.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.services.GetDeviceCloudServiceRequest")
data class GetDeviceCloudServiceRequest(
    val serialNumber: String,
    val owner: String,
)
