package app.media.frame

/**
 * The video codec a frame or NAL unit header belongs to.
 */
enum class CodecType {
    UNKNOWN,
    H264,
    H265,
}
