package com.melsatra.nv_video_editor;

/**
 * When the frame now between drawing and encoder pickup was handed over, or Long.MIN_VALUE when
 * none is.
 */
public final class FrameClock {
    public long firstFrameAt = Long.MIN_VALUE;
}
