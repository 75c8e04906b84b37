package video.decode

import android.view.Surface
import decode.timing.DecodeEngine
import decode.timing.DecoderConfig
import h26x.MediaCodecH26xEngine

/**
 * The software H.26x decoder the engine selector picks (and the hardware engine falls back to).
 * The frames are decoded through Android's MediaCodec, by a [MediaCodecH26xEngine] of its own with
 * no further fallback, and drawn on [surface].
 */
class SurfaceDecoder private constructor(
    name: String,
    private val decoder: MediaCodecH26xEngine,
) : DecodeEngine by decoder {
    constructor(name: String, decoderConfig: DecoderConfig?, index: Int?) :
        this(name, MediaCodecH26xEngine(name, decoderConfig, null, null, index))

    override val id: String = "SWH26X_$name"

    var surface: Surface?
        get() = decoder.surface
        set(value) {
            decoder.surface = value
        }
}
