// Stands in for media3 ExoPlayer's MediaCodecInfo (an AAR-only library): a decoder's name, type
// and capabilities as MediaCodecUtil finds them.
package androidx.media3.exoplayer.mediacodec

import android.media.MediaCodecInfo.CodecCapabilities

class MediaCodecInfo(
    @JvmField val name: String,
    @JvmField val mimeType: String,
    @JvmField val capabilities: CodecCapabilities?,
) {
    internal fun isFeature(feature: String) = capabilities?.isFeatureSupported(feature) == true
}
