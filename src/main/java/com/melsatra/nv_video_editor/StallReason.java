package com.melsatra.nv_video_editor;

/**
 * Why the encoder's drain stops early, if it does.
 */
public enum StallReason {
    NONE,
    CANCELLED,
    STALLED
}
