// Stands in for media3 ExoPlayer's MediaCodecUtil (an AAR-only library): the decoder query the
// H.26x engine makes, answered from Android's MediaCodecList.
package androidx.media3.exoplayer.mediacodec

import android.media.MediaCodecList

object MediaCodecUtil {
    class DecoderQueryException(cause: Throwable) : Exception("Failed to query underlying media codecs", cause)

    /** The decoders of [mimeType]; secure ones only when [secure], tunneling ones only when [tunneling]. */
    @JvmStatic
    @Throws(DecoderQueryException::class)
    fun getDecoderInfos(mimeType: String, secure: Boolean, tunneling: Boolean): List<MediaCodecInfo> = try {
        MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
            .filter { info -> !info.isEncoder && info.supportedTypes.any { it.equals(mimeType, ignoreCase = true) } }
            .map { info -> MediaCodecInfo(info.name, mimeType, info.getCapabilitiesForType(mimeType)) }
            .filter { (!secure || it.isFeature("secure-playback")) && (!tunneling || it.isFeature("tunneled-playback")) }
    } catch (e: RuntimeException) {
        throw DecoderQueryException(e)
    }
}
