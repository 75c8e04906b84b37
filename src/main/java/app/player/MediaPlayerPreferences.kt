package app.player

import agora.rtc.LogConfig
import app.value.convert.defaultJson
import decode.timing.DecoderConfig
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import streaming.ObserverPreferences

/**
 * Preferences for the ability and use of media player in a given app instance
 *
 * @param h26xCodec Decoder configurations for h264/h265 codecs.
 * @param enableAgoraRtc Enables AgoraRtc connection in all devices
 * @param enableAgoraRtcForSingleLensDevice Enables AgoraRtc connection using only single lens capability devices.
 * @param agoraLogConfig Log level configurations for the Agora media player.
 * @param agoraRtcSupportedProductCodes List of supported product codes to use Agora SDK
 * @param enableMediaProfileLogs Enables media profile logs.
 * @param connectionObserver Observer settings for media player connections.
 * @param relayServerAuthenticationTimeoutMillis The length of time to wait for authentication timeout against relay servers
 * @param enableAudioOutput Specifies if the audio output is initially enabled or disabled. Defaults to `true`.
 */
@Serializable
public class MediaPlayerPreferences(
    public val h26xCodec: DecoderConfig? = null,
    public val enableAgoraRtc: Boolean? = true,
    public val enableAgoraRtcForSingleLensDevice: Boolean? = false,
    public val agoraLogConfig: LogConfig? = null,
    public val agoraRtcSupportedProductCodes: List<String>? = null,
    public val enableMediaProfileLogs: Boolean = false,
    public val connectionObserver: ObserverPreferences = ObserverPreferences(),
    public val relayServerAuthenticationTimeoutMillis: Long = 10_000L,
    public var enableAudioOutput: Boolean = true,
) {
    /**
     * Evaluates if the specified conditions allow using Agora RTC based on the product code and device type.
     *
     * @param productCode The product code of the device. Can be null.
     * @param hasDualLens Indicates whether the device has dual lenses. Can be null.
     * @return True if Agora RTC can be used under the given conditions, false otherwise.
     */
    public fun shouldEnableAgoraRtc(productCode: String?, hasDualLens: Boolean?): Boolean {
        // Copies the properties into locals so each is read once for the whole check.
        val agoraRtcSupportedProductCodes = agoraRtcSupportedProductCodes
        val enableAgoraRtcForSingleLensDevice = enableAgoraRtcForSingleLensDevice
        // && binds tighter than ||, so any one branch allows Agora: the global flag, the
        // single-lens flag on a device known to have one lens, or a listed product code. Null
        // flags and a null hasDualLens never count as yes. With the default enableAgoraRtc of
        // true, the result is always true.
        return true == enableAgoraRtc || true == enableAgoraRtcForSingleLensDevice && false == hasDualLens ||
            productCode != null && agoraRtcSupportedProductCodes?.contains(productCode) == true
    }

    /**
     * Encodes the current state, so enableAudioOutput, being a var, may differ from its
     * constructor value.
     */
    override fun toString(): String = defaultJson.encodeToString(this)
}
