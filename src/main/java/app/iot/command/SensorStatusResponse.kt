/*
 * Holds a sensor status reply decoded from JSON, where temperature and humidity may be missing and
 * then read as null.
 */
package app.iot.command

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import logging.Logger

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTGetSensorStatusCMDResponse")
class SensorStatusResponse(
	val serialNumber: String,
	private val temperature: Double? = null,
	private val humidity: Double? = null
) {

	fun getTemperature(): Double? {
		return temperature
	}

	fun getHumidity(): Double? {
		return humidity
	}

	companion object {
		private val json = Json { ignoreUnknownKeys = true }

		/**
		 * Logs and returns null on any decode failure; unknown keys are ignored, but a missing
		 * serialNumber still makes decoding fail.
		 */
		fun fromJsonElement(jsonElement: JsonElement) =
			kotlin.runCatching {
				json.decodeFromJsonElement(serializer(), jsonElement)
			}.onFailure {
				Logger.error(
					"Failed to decode JsonElement. cause: ${it.message}",
					tag = Companion::class.simpleName
				)
			}.getOrNull()
	}
}
