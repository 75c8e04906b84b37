package app.media.frame

/**
 * Base class for all frame types in the media pipeline.
 *
 * Represents a generic audio or video frame with timing and media type metadata.
 *
 * @property pts Presentation timestamp in milliseconds.
 * @property mediaType Indicates whether this frame is audio or video.
 */
open class Frame(
    val pts: Long,
    val mediaType: MediaType,
) {
    /**
     * An empty companion object lets extension functions hang off Frame.Companion.
     */
    companion object
}
