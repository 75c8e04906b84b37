/*
 * Parses a device's add-music reply from a JSON element, reading the id from the music_id key.
 */
package lullaby.music

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("com.melsatra.sdk.device.lullaby.iot.LullabyIoTAddMusicResponse")
class AddMusicResponse(
    val serialNumber: String,
    val code: Int,
    @SerialName("music_id") val musicId: String
) {

    companion object {
        val json = Json {
            ignoreUnknownKeys = true
        }

        fun decode(jsonElement: JsonElement): AddMusicResponse? {
            // Unknown keys are ignored, but a missing or mistyped field throws, and the catch
            // turns that into null.
            try {
                return json.decodeFromJsonElement(serializer(), jsonElement)
            } catch (e: Throwable) {
                return null
            }
        }
    }
}
