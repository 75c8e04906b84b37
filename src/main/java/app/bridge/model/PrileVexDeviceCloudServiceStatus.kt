/*
 * Serializable bridge payload carrying a device's DeviceCloudServiceResponse and its ReturnResult;
 * data defaults to null, so a payload without it still decodes.
 */
package app.bridge.model

import app.billing.api.DeviceCloudServiceResponse
import app.network.ReturnResult
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.service.PrileVexDeviceCloudServiceStatus")
data class PrileVexDeviceCloudServiceStatus(
    val data: DeviceCloudServiceResponse? = null,
    val result: ReturnResult,
)
