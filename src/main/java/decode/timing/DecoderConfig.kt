package decode.timing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoder settings for the h264/h265 engines, read from the player preferences' `h26xCodec`.
 */
@Serializable
data class DecoderConfig(
    @SerialName("enableAndroidCodecTests") val autoSwitchEnabled: Boolean = false,
    @SerialName("enableCodecInfoCallback") val reportDecoderInfo: Boolean = false,
    @SerialName("enableCodecLogs") val codecLogs: Boolean = false,
    @SerialName("enableStatics") val trackingEnabled: Boolean = false,
    @SerialName("autoSwitchAndroidVideoCodecsDelayInS") val switchIntervalSeconds: Int = 0,
    @SerialName("enableRenderDelay") val renderDelay: Boolean = false,
    @SerialName("enableAndroidSoftDecodeOnly") val softDecodeOnly: Boolean = false,
) {
    fun isSwitchEnabled(): Boolean = autoSwitchEnabled

    /** Codec info is reported on keyframes only when this is on. */
    fun isKeyframeGated(): Boolean = reportDecoderInfo

    fun isDebugEnabled(): Boolean = codecLogs

    fun isTimingEnabled(): Boolean = trackingEnabled

    /** Decoded frames are held back to their frame times. */
    fun isDecodeTimed(): Boolean = renderDelay

    fun isSoftwareOnly(): Boolean = softDecodeOnly
}
