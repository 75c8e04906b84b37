package app.media.frame

import app.clock.StreamClock

class MediaTimestampTracker {
    private var current: StreamTimestampCollection = StreamTimestampCollection.DEFAULT
    private val audioFrames: TrackSynchronizer = TrackSynchronizer()
    private val videoFrames: TrackSynchronizer = TrackSynchronizer()
    private val audioClock: TrackSynchronizer = TrackSynchronizer()
    private val videoClock: TrackSynchronizer = TrackSynchronizer()

    fun tryAddFrame(frame: Frame, wall: Int): Boolean {
        val clock = StreamClock.currentTime(false)
        return when (frame.getMediaType()) {
            MediaType.AUDIO -> {
                val tracked = audioFrames.update(frame.getPts(), wall)
                val synchronized: Boolean = audioClock.synchronize(clock, wall, frame.getPts())
                (tracked || synchronized)
                    .apply { if (this) rebuildCollections() }
            }
            MediaType.VIDEO -> {
                val tracked = videoFrames.update(frame.getPts(), wall)
                val synchronized: Boolean = videoClock.synchronize(clock, wall, frame.getPts())
                (tracked || synchronized)
                    .apply { if (this) rebuildCollections() }
            }
            else -> false
        }
    }

    fun getCollections(): StreamTimestampCollection = current

    private fun rebuildCollections() {
        current = StreamTimestampCollection(
            timestamp24 = MediaTimestampCollection(
                audio = audioFrames.snapshot(),
                video = videoFrames.snapshot(),
            ),
            synchronized = MediaTimestampCollection(
                audio = audioClock.snapshot(),
                video = videoClock.snapshot(),
            )
        )
    }
}
