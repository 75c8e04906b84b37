/*
 * Holds a device's reply listing its stored music and decodes it from a JSON payload.
 */
package lullaby.music

import app.lullaby.LullabyListMusicItem
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

@Serializable
internal class MusicListResponse(
    val serialNumber: String,
    val musics: List<LullabyListMusicItem>
) {
    companion object {
        /**
         * Unknown keys are ignored, so extra fields from the device don't break decoding.
         */
        private val json = Json { ignoreUnknownKeys = true }
        fun decode(jsonElement: JsonElement): MusicListResponse? {
            return try {
                json.decodeFromJsonElement<MusicListResponse>(jsonElement)
            } catch(ex: Throwable) {
                null
            }
        }
    }
}
