package decode.timing

/**
 * What a [DecodeEngine] reports: the codec it opened and each frame it put out (pts in ms).
 */
interface DecoderListener {
    fun onCodecInfo(codecInfo: CodecInfo)

    fun onFrameRendered(pts: Long, width: Int, height: Int, keyFrame: Boolean)
}
