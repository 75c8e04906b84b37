/*
 * Tracks audio and video pts against wall time, both per frame and against a local clock reading.
 * Each frame feeds the two synchronizers of its type, and any reported change rebuilds the
 * snapshot that getCollections returns.
 */
package app.media.frame

import time.Clock

class MediaTimestampTracker {
    private var current: StreamTimestampCollection = StreamTimestampCollection.default
    private val audioFrames: TrackSynchronizer = TrackSynchronizer()
    private val videoFrames: TrackSynchronizer = TrackSynchronizer()
    private val audioClock: TrackSynchronizer = TrackSynchronizer()
    private val videoClock: TrackSynchronizer = TrackSynchronizer()

    fun tryAddFrame(frame: Frame, wall: Int): Boolean {
        val clock = Clock.now(false)
        return when (frame.mediaType) {
            MediaType.AUDIO -> {
                // Both results are computed before the ||, so neither synchronizer is skipped when
                // the other reports a change. Media types other than audio and video leave all
                // state untouched.
                val tracked = audioFrames.update(frame.pts, wall)
                val synchronized: Boolean = audioClock.synchronize(clock, wall, frame.pts)
                (tracked || synchronized)
                    .apply { if (this) rebuildCollections() }
            }
            MediaType.VIDEO -> {
                val tracked = videoFrames.update(frame.pts, wall)
                val synchronized: Boolean = videoClock.synchronize(clock, wall, frame.pts)
                (tracked || synchronized)
                    .apply { if (this) rebuildCollections() }
            }
            else -> false
        }
    }

    /**
     * Returns the default collection until the first reported change.
     */
    fun getCollections(): StreamTimestampCollection = current

    private fun rebuildCollections() {
        // The device side comes from the per-frame synchronizers and the client side from the
        // clock synchronizers.
        current = StreamTimestampCollection(
            device = MediaTimestampCollection(
                audio = audioFrames.snapshot(),
                video = videoFrames.snapshot(),
            ),
            client = MediaTimestampCollection(
                audio = audioClock.snapshot(),
                video = videoClock.snapshot(),
            )
        )
    }
}
