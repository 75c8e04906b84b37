package com.melsatra.nv_video_editor;

/**
 * A segment of the plan's timeline, in microseconds.
 */
public final class TimeSegment {
    public final long startUs;
    public final long endUs;

    public TimeSegment(long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
