package decode.timing

import time.Clock

/**
 * Paces decoded frames at their own rate: the first frame after [reset] anchors its pts to the
 * monotonic clock, and each later frame waits until as much time has passed as its pts says.
 */
class FrameClock {
    private var basePts = -1L
    private var baseTime = 0L

    /** Milliseconds to wait before showing the frame with [pts] (ms); negative when it is late. */
    fun delayFor(pts: Long): Long {
        val now = Clock.now(true)
        if (basePts < 0 || pts < basePts) {
            basePts = pts
            baseTime = now
            return 0L
        }
        return (pts - basePts) - (now - baseTime)
    }

    fun reset() {
        basePts = -1L
        baseTime = 0L
    }
}
