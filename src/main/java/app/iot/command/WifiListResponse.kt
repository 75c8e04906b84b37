/*
 * Decodes a Wi-Fi list reply, whose items arrive under the JSON key wifilist.
 */
package app.iot.command

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTGetWiFiListCMDResponse")
class WifiListResponse(
	val serialNumber: String,
	@SerialName("wifilist")
	val wifiList: List<WiFiListItem>
) {

	companion object {
		private val json = Json { ignoreUnknownKeys = true }

		/**
		 * Unknown keys are ignored, and any decode failure returns null without logging.
		 */
		fun fromJsonElement(jsonElement: JsonElement) =
			kotlin.runCatching {
				json.decodeFromJsonElement(serializer(), jsonElement)
			}.getOrNull()
	}
}
