/*
 * Serializable reply tagged "deviceList" by default, each device raw JSON.
 */
package app.resp

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
class DeviceListResp(
    val event: String = "deviceList",
    val deviceList: List<JsonElement>,
)
