/*
 * Response mapping string keys to lists of upgrade patches; the map is empty when the field is
 * absent on decode.
 */
package devices2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.GetDeviceUpgradePathResponse")
class GetDeviceUpgradePathResponse(
    val deviceUpgradePath: Map<String, List<DeviceUpgradePatch>> = emptyMap()
) {

    /**
     * Uses the default Json instance, not a shared configuration.
     */
    override fun toString(): String = Json.encodeToString(this)
}
