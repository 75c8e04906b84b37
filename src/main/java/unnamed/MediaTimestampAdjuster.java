/*
 * Maps stream timestamps onto a shared timeline. The first call to adjustPts learns one offset,
 * and that offset is added to every later value. The unwrap methods first extend a raw value that
 * wraps at 2^33 so it lands near the last value, then scale it and pass it to adjustPts. All
 * methods synchronize on the instance. blockUntilInitialized lets a thread either wait for another
 * thread's adjustPts to set the offset or store its own starting timestamp in a thread-local.
 */
package unnamed;

import java.math.RoundingMode;

public final class MediaTimestampAdjuster {
    /**
     * Per-thread starting timestamp, read by adjustPts when lastRawValue holds
     * 9223372036854775806L.
     */
    public final ThreadLocal<Long> threadLocalTimestamp;

    // -9223372036854775807L marks an unset time value.
    public long timestampOffset;
    /**
     * The last value passed to adjustPts, used by the unwrap methods as their reference point.
     */
    public long lastPts;
    /**
     * The timestamp given to reset; adjustPts maps the first value onto it.
     */
    public long lastRawValue;

    public MediaTimestampAdjuster(long firstSampleTimestamp) {
        threadLocalTimestamp = new ThreadLocal<>();
        reset(firstSampleTimestamp);
    }

    public synchronized long adjustPts(long unadjustedPts) {
        if (unadjustedPts == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        if (!isInitialized()) {
            // Example: with lastRawValue 1000 and a first value of 400, the offset becomes 600, so
            // 400 returns 1000 and a later 500 returns 1100.
            long rawTimestamp = lastRawValue;
            if (rawTimestamp == 9223372036854775806L) {
                // The calling thread must already have stored a value through
                // blockUntilInitialized with allowSettingTimestampOffset true; otherwise get
                // returns null and getClass throws.
                Long threadTimestamp = threadLocalTimestamp.get();
                threadTimestamp.getClass();
                rawTimestamp = threadTimestamp;
            }
            // Choose the offset so that this timestamp maps onto the stored raw timestamp.
            timestampOffset = rawTimestamp - unadjustedPts;
            // notifyAll wakes threads waiting in blockUntilInitialized now that the offset is set.
            notifyAll();
        }
        lastPts = unadjustedPts;
        return unadjustedPts + timestampOffset;
    }

    public synchronized long unwrapPtsNearest(long rawTimestamp) {
        if (rawTimestamp == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        if (lastPts != -9223372036854775807L) {
            // Construct wrap point candidates by generating a wrap count which results in a timestamp
            // with a matching wrap count as lastPts. PTS values wrap at 2^33 (8589934592).
            long lastPtsExpandedTimestampUs = TimeUtils.scaleTimestamp(lastPts, 90000L, 1000000L, RoundingMode.DOWN);
            // Example: with a scaled lastPts of 8,000,000,000 and a raw value of 100, wrapCount is
            // 1 and the candidates are 100 and 8,589,934,692. The second candidate is closer, so
            // it is chosen.
            long wrapCount = (lastPtsExpandedTimestampUs + 4294967296L) / 8589934592L;
            long ptsWrapBelow = rawTimestamp + (wrapCount - 1) * 8589934592L;
            long ptsWrapAbove = rawTimestamp + (wrapCount) * 8589934592L;
            // Select closest ptsWrap to lastPts
            rawTimestamp =
                    Math.abs(ptsWrapBelow - lastPtsExpandedTimestampUs) < Math.abs(ptsWrapAbove - lastPtsExpandedTimestampUs)
                            ? ptsWrapBelow
                            : ptsWrapAbove;
        }
        long pts = TimeUtils.scaleTimestamp(rawTimestamp, 1000000L, 90000L, RoundingMode.DOWN);
        return adjustPts(pts);
    }

    public synchronized long unwrapPtsForward(long rawTimestamp) {
        if (rawTimestamp == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        if (lastPts != -9223372036854775807L) {
            // Wrap around points are T0 + k * 8589934592 (for k = 0, 1, ... )
            long lastPtsExpandedTimestampUs = TimeUtils.scaleTimestamp(lastPts, 90000L, 1000000L, RoundingMode.DOWN);
            // Example: with a scaled lastPts of 8,000,000,000 and a raw value of 100, wrapCount is
            // 0. 100 lies below the reference, so 8,589,934,692 is used.
            long wrapCount = lastPtsExpandedTimestampUs / 8589934592L;
            long ptsAtCurrentWrapPoint = rawTimestamp + wrapCount * 8589934592L;
            long ptsAtNextWrapPoint = rawTimestamp + (wrapCount + 1) * 8589934592L;
            rawTimestamp =
                    ptsAtCurrentWrapPoint >= lastPtsExpandedTimestampUs
                            ? ptsAtCurrentWrapPoint
                            : ptsAtNextWrapPoint;
        }
        long pts = TimeUtils.scaleTimestamp(rawTimestamp, 1000000L, 90000L, RoundingMode.DOWN);
        return adjustPts(pts);
    }

    public synchronized long getRawTimestamp() {
        long rawTimestamp = lastRawValue;
        // Both marker values are reported as unset instead of being returned as timestamps.
        return rawTimestamp == Long.MAX_VALUE || rawTimestamp == 9223372036854775806L ? -9223372036854775807L : rawTimestamp;
    }

    public synchronized boolean isInitialized() {
        return timestampOffset != -9223372036854775807L;
    }

    public synchronized void reset(long firstSampleTimestamp) {
        lastRawValue = firstSampleTimestamp;
        // Long.MAX_VALUE sets the offset to 0 at once, so values pass through unchanged. Any other
        // start leaves the offset unset until the next adjustPts call.
        timestampOffset = firstSampleTimestamp == Long.MAX_VALUE ? 0L : -9223372036854775807L;
        lastPts = -9223372036854775807L;
    }

    public synchronized void blockUntilInitialized(
            long firstSampleTimestampUs, boolean allowSettingTimestampOffset) throws InterruptedException {
        // Allowed only when lastRawValue holds 9223372036854775806L, which is the case in which
        // adjustPts reads the thread-local.
        Checks.checkState(lastRawValue == 9223372036854775806L);
        if (isInitialized()) {
            return;
        }
        if (allowSettingTimestampOffset) {
            threadLocalTimestamp.set(firstSampleTimestampUs);
        } else {
            // The loop checks again after each wakeup, because wait can return spuriously.
            while (!isInitialized()) {
                wait();
            }
        }
    }
}
