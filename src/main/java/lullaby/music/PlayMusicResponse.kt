/*
 * Holds a device's reply to a play command and decodes it from a JSON payload. Unlike the request,
 * it carries serialNumber as a field and has no idx.
 */
package lullaby.music

import app.lullaby.LullabyPlayMusicItem
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

@Serializable
internal class PlayMusicResponse(
    val serialNumber: String,
    val recycle: Boolean,
    val maxDuration: Int,
    val volume: Int,
    val musics: List<LullabyPlayMusicItem>
) {
    companion object {
        /**
         * Unknown keys are ignored, so an idx or any other extra field sent back does not fail
         * decoding.
         */
        private val json = Json { ignoreUnknownKeys = true }
        fun decode(jsonElement: JsonElement): PlayMusicResponse? {
            return try {
                json.decodeFromJsonElement<PlayMusicResponse>(jsonElement)
            } catch(ex: Throwable) {
                null
            }
        }
    }
}
