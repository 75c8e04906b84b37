/*
 * Turns one stream's timestamps into output timestamps, and a null input passes through untouched.
 * The first value, and any within skipMs of it, is only shifted down by startOffset. Later values
 * add their input delta, scaled by config.scale until a positive durationMs has passed since the
 * first scaled value, then unscaled. Outputs are clamped at 0 and inputs must not decrease.
 */
package app.media.frame

class PtsCorrector(private val config: ResamplerConfig) {
    private var startOffset: Long = 0
    private var firstPts: Long = -1
    private var baseline: Long = -1
    private var maxGap: Long = -1
    var lastPts: Long = -1
        private set
    var lastOutputPts: Long = -1
        private set

    fun setStartOffset(offset: Long?) {
        offset?.let { startOffset = it }
    }

    fun correct(pts: Long?): Long? {
        if (pts == null) return null

        if (firstPts == -1L) {
            firstPts = pts
            lastPts = pts
            lastOutputPts = maxOf(0, (pts - startOffset))
            return lastOutputPts
        }
        require(pts >= lastPts) { "Pts is not sorted, curr:$pts, previous:$lastPts!" }

        if (config.skipMs > 0) {
            if ((pts - firstPts) < config.skipMs) {
                lastPts = pts
                lastOutputPts = maxOf(0, (pts - startOffset))
                return lastOutputPts
            }
        }

        // Uses maxGap from the previous call, which is -1 at first and so makes the range empty.
        if (config.durationMs in 1..maxGap) {
            var newPts = (lastOutputPts + pts - lastPts)
            newPts = maxOf(0, newPts)
            lastPts = pts
            lastOutputPts = newPts
            return lastOutputPts
        }

        if (baseline == -1L) {
            baseline = pts
        }

        maxGap = pts - baseline

        // For example, lastPts 1000, lastOutputPts 500, pts 1040 and scale 0.5 give 520.
        var newPts = lastOutputPts + ((pts - lastPts) * config.scale).toLong()
        newPts = maxOf(0, newPts)
        lastPts = pts
        lastOutputPts = newPts
        return lastOutputPts
    }
}
