package app.codec2

/**
 * The points of a frame's way through the decoder that [CodecProfiler.logEvent] records.
 */
enum class TraceStage {
    BEFORE_DECODE,
    AFTER_DECODE,
    RENDER,
}
