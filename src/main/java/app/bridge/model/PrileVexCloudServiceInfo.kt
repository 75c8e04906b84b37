/*
 * Serializable bridge payload pairing an optional cloud service record with its ReturnResult; data
 * defaults to null when absent.
 */
package app.bridge.model

import app.billing.api.CloudServiceInfo
import app.network.ReturnResult
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.service.PrileVexCloudServiceInfo")
data class PrileVexCloudServiceInfo(
    val data: CloudServiceInfo? = null,
    val result: ReturnResult,
)
