/*
 * Decodes a device's delete-music reply; decode returns null rather than throwing when the element
 * does not match.
 */
package lullaby.music

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("com.melsatra.sdk.device.lullaby.iot.LullabyIoTDeleteMusicResponse")
class DeleteMusicResponse(
    val serialNumber: String,
    val code: Int,
    @SerialName("music_id") val musicId: String
) {

    companion object {
        /**
         * Shared by every decode call; ignoreUnknownKeys lets replies carry extra fields without
         * failing.
         */
        val json = Json {
            ignoreUnknownKeys = true
        }

        fun decode(jsonElement: JsonElement): DeleteMusicResponse? {
            try {
                return json.decodeFromJsonElement(serializer(), jsonElement)
            } catch (e: Throwable) {
                return null
            }
        }
    }
}
