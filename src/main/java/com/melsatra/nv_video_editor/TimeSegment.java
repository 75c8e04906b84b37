package com.melsatra.nv_video_editor;

/**
 * The end of a segment of the plan's timeline, in microseconds.
 */
public final class TimeSegment {
    public final long endUs;

    public TimeSegment(long endUs) {
        this.endUs = endUs;
    }
}
