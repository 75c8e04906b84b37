package app.bridge.model

import app.billing.api.CloudServiceResponse
import app.network.ReturnResult
import ye.SerialName
import ye.Serializable

/**
 * The serial name fixes the wire type name apart from the class name; data may be omitted.
 */
@Serializable
@SerialName("com.melsatra.sdk.flutter.service.PrileVexCloudServiceInfo")
data class PrileVexCloudServiceInfo(
    val data: CloudServiceResponse? = null,
    val result: ReturnResult,
)
