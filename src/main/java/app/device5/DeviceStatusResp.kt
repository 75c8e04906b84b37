/*
 * A serializable status response carrying an event name, which defaults to "deviceStatus", and the
 * device node as raw JSON.
 */
package app.device5

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("com.melsatra.sdk.ble.resp.DeviceStatusResp")
class DeviceStatusResp(
    val event: String = "deviceStatus",
    val deviceNode: JsonElement,
)
