package com.melsatra.nv_video_editor;

/**
 * Where the frame handed to the encoder stands.
 */
public enum EncodeState {
    PENDING,
    PROGRESSED,
    END_OF_STREAM,
    FAILED
}
