package com.melsatra.nv_video_editor;

/**
 * Where the frame handed to the encoder stands.
 */
public enum HandoffState {
    IDLE,
    PENDING,
    DELIVERED,
    CLOSED,
    FAILED
}
