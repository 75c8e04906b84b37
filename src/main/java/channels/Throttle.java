package channels;

import time.Clock;

public final class Throttle {
    public final long intervalMillis;
    public long startTime;
    public boolean started = false;
    /**
     * Throttle to limit action frequency with a given time interval.
     *
     *  - All actions within the interval are ignored.
     *  - The end of the interval is determined by the first action triggered.
     *  - A throttle is a rate event filter, which is time-based, while a debounce is an event filter.
     *  - Both are used to reduce event frequency, but are applied differently.
     */
    public Throttle(long interval) {
        this.intervalMillis = interval;
    }

    /**
     * The first call only starts the interval and returns false. Later calls return true once
     * intervalMillis have passed since that first call. For example, with a 1000 ms interval,
     * calls return true from 1000 ms on until reset.
     */
    public final boolean isIntervalElapsed() {
        long now = Clock.INSTANCE.now(false);
        if (!started) {
            started = true;
            this.startTime = now;
            return false;
        } else {
            return now - this.startTime >= this.intervalMillis;
        }
    }

    /**
     * After reset, the next check starts a fresh interval.
     */
    public final void reset() {
        if (this.started) {
            this.started = false;
            this.startTime = 0L;
        }

    }
}
