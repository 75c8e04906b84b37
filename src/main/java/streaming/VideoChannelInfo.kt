/*
 * Holds a video channel's stream parameters and geometry values for serialization, with mediaType
 * fixed to VIDEO. toString renders it through the shared JsonDefaults JSON instance.
 */
package streaming

import app.media.frame.MediaType
import app.value.convert.JsonDefaults
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.VideoChannelInfo")
class VideoChannelInfo(
    val bitrate: Int,
    val frameRate: Int,
    val videoWidth: Int,
    val videoHeight: Int,
    val firstFrameUTCSec: Long,
    val ppx: Float,
    val ppy: Float,
    val dx: Float,
    val dy: Float,
    val channelId: Int,
    val callType: CallType
) : MediaChannelInfo() {
    // Optional when decoding; only written when it differs from VIDEO or defaults are encoded.
    override val mediaType: MediaType = MediaType.VIDEO

    /**
     * Encodes with the static type VideoChannelInfo, so the JSON carries no MediaChannelInfo class
     * discriminator.
     */
    override fun toString() = JsonDefaults.defaultJson.encodeToString(this)
}
