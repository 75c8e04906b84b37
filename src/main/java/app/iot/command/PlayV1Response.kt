/*
 * Decodes a play response into a PlayV1Response through kotlinx serialization, with every param of
 * one type, and returns null on any decoding failure.
 */
package app.iot.command

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTPlayV1CMDResponse")
class PlayV1Response private constructor(
    val serialNumber: String,
    val callType: Int,
    val sensorId: Int? = null,
    val param: List<PlayNetvueRelayParam>
) {
    companion object {
        /**
         * Extra keys are ignored, but a missing serialNumber, callType or param still fails
         * decoding, while a missing sensorId becomes null.
         */
        private val json = Json {
            this.ignoreUnknownKeys = true
        }
        fun getJson() = json
        fun decodeFromJsonElement(jsonElement: JsonElement): PlayV1Response? {
            return try {
                getJson().decodeFromJsonElement<PlayV1Response>(jsonElement)
            } catch (e: Throwable) {
                null
            }
        }
    }
}
