package iot.shadow

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Both constructor properties are serialized, including timestamp, which has no getter.
 */
@Serializable
class BrateTecUpdateMessage(
    private val current: ShadowDocument,
    private val timestamp: Long
) {

    fun getCurrent(): ShadowDocument {
        return current
    }

    companion object {

        val json = Json {
            ignoreUnknownKeys = true // chosen: the shrunk builder call g(true) read as the flag the other shadow decoders set
        }

        // Returns null when the element cannot be decoded.
        fun decode(jsonElement: JsonElement): BrateTecUpdateMessage? {
            // Catching Throwable maps every failure, not only malformed JSON, to null.
            return try {
                json.decodeFromJsonElement<BrateTecUpdateMessage>(jsonElement)
            } catch (exception: Throwable) {
                null
            }
        }
    }
}
