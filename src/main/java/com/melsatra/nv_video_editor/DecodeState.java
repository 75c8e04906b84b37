package com.melsatra.nv_video_editor;

/**
 * The last frame a decoder rendered and whether its stream ended.
 */
public final class DecodeState {
    public long lastPresentationUs;
    public boolean ended;
}
