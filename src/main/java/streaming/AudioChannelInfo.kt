/*
 * Describes an audio media channel's format and call context, serialized under a fixed name, and
 * renders itself as JSON through the shared defaultJson encoder.
 */
package streaming

import app.media.frame.MediaType
import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.AudioChannelInfo")
class AudioChannelInfo(
    val sampleRate: Int,
    val sampleSize: Int,
    val channels: Int,
    val channelId: Int,
    val callType: CallType
) : MediaChannelInfo() {
    /**
     * Always AUDIO for this type and not a constructor parameter.
     */
    override val mediaType: MediaType = MediaType.AUDIO

    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}
