package app.media.frame

/**
 * A wrapper that associates a [Frame] with its original index in the source stream.
 *
 * Useful for tracking frame order before reordering, decoding, or analysis.
 *
 * @property index Position of the frame in the original stream.
 * @property frame The wrapped [Frame] instance.
 */
class IndexedFrame(
    val index: Int,
    val frame: Frame,
)
