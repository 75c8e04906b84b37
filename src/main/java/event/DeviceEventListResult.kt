package event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One page of device events; startKey is where the next page begins (null: no more pages).
 */
@Serializable
@SerialName("com.melsatra.sdk.event.DeviceEventListResult")
data class DeviceEventListResult(
    val startKey: String? = null,
    val events: List<DeviceEvent>,
)
