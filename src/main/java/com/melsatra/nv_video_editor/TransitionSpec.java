package com.melsatra.nv_video_editor;

/**
 * The transition running in a frame and how far it has gone, 0 to 1.
 */
public final class TransitionSpec {
    public TransitionType type;
    public String leftClipId;
    public String rightClipId;
    public float progress;
}
