package com.melsatra.nv_video_editor;

/**
 * The source range a decoder has open, in microseconds.
 */
public final class FrameBuffer {
    public final long startUs;
    public final long endUs;

    public FrameBuffer(long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
