/*
 * Serializable bridge payload pairing a ListCloudServicesResponse with its ReturnResult; unlike
 * the single-service payload, data here is required and has no default.
 */
package app.bridge.model

import app.billing.api.ListCloudServicesResponse
import app.network.ReturnResult
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.service.PrileVexCloudServiceInfoList")
data class PrileVexCloudServiceInfoList(
    val data: ListCloudServicesResponse,
    val result: ReturnResult,
)
