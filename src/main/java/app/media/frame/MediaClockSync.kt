package app.media.frame

/**
 * Manages synchronization of audio and video clocks for media playback.
 *
 * Maintains separate clocks for audio and video streams and provides
 * methods to adjust timestamps and reset clocks to maintain sync.
 */
open class MediaClockSync {

    private val audioClock = FrameTimestampGenerator(MediaType.AUDIO)
    private val videoClock = FrameTimestampGenerator(MediaType.VIDEO)

    /**
     * Adjusts the timestamp for a given media type.
     *
     * @param pts Original presentation timestamp.
     * @param mediaType Type of media (audio or video).
     * @return Synchronized presentation timestamp.
     */
    fun adjust(pts: Long, mediaType: MediaType): Long {
        // Media types other than audio and video pass through unchanged.
        return when (mediaType) {
            MediaType.AUDIO -> audioClock.synchronize(pts)
            MediaType.VIDEO -> videoClock.synchronize(pts)
            else -> pts
        }
    }

    /**
     * Resets both audio and video clocks to synchronize their base values.
     */
    fun reset() {
        // Order matters: the second call sees the audio clock already updated by the first.
        audioClock.mergeFrom(videoClock)
        videoClock.mergeFrom(audioClock)
    }
}
