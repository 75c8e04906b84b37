package com.melsatra.nv_video_editor;

/**
 * What a decoder does with one output buffer.
 */
public enum FrameAction {
    DISCARD,
    RENDER,
    RENDER_FINAL,
    END
}
