package com.melsatra.nv_video_editor;

/**
 * The source key a decoder has open, or null.
 */
public final class SourceHolder {
    public Object value;
}
