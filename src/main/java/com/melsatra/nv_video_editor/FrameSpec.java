package com.melsatra.nv_video_editor;

/**
 * What one frame shows: its time, its layers and the transition running then.
 */
public final class FrameSpec {
    public final LayerCollection layers;
    public long timeUs;
    public TransitionSpec transition;

    public FrameSpec(LayerCollection layers) {
        this.layers = layers;
    }
}
