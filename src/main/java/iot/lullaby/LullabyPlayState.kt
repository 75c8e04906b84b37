/*
 * Holds a lullaby playback state, including its track list, and decodes it leniently from a
 * JsonElement. A single companion Json instance is configured to ignore unknown keys and is shared
 * by every fromJsonElement call. That method turns any decoding failure into null instead of
 * letting the exception reach the caller.
 */
package iot.lullaby

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.lullaby.IoTLullabyPlayState")
data class LullabyPlayState(val serialNumber: String, val recycle: Boolean, val volume: Int, val maxDuration: Int, val idx : Int, val musics : List<LullabyMusicItem>) {


    companion object {

        val json = Json { configureJson(this) }

        /**
         * 配置解析播放状态用的 Json
         */
        private fun configureJson(builder: JsonBuilder) {
            // Extra fields in incoming JSON are skipped instead of failing the decode.
            builder.ignoreUnknownKeys = true
        }


        /**
         * 从 JsonElement 构造播放状态，解析失败时返回 null
         *
         * @param jsonElement
         */
        fun fromJsonElement(jsonElement : JsonElement): LullabyPlayState? {
            return try {
                json.decodeFromJsonElement(LullabyPlayState.serializer(), jsonElement)
            }catch (t :Throwable){  // 可能会 ignore
                // Because Throwable is caught, a missing field and a wrong type both give null, so
                // the caller cannot tell which failure occurred.
                null
            }

        }

    }

    override fun toString(): String {
        return  "IoTLullabyPlayState(serialNumber=$serialNumber, recycle=$recycle, volume=$volume, maxDuration=$maxDuration, " +
                "idx=$idx, musics=$musics)"
    }
}
