package app.media.frame

/**
 * Represents a coded (audio) frame unit used in media pipelines.
 *
 * Contains the codec identifier in addition to base frame information.
 *
 * @property pts Presentation timestamp in milliseconds.
 * @property codecType Codec used to encode the frame (e.g., AAC, PCM).
 */
abstract class CodedFrame(
    pts: Long,
    val codecType: AudioFormat,
) : Frame(pts, MediaType.AUDIO)
