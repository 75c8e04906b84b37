package com.melsatra.nv_video_editor;

/**
 * Where a clip is placed in the frame and how opaque it is.
 */
public final class ClipTransform {
    public final float x;
    public final float y;
    public final float scale;
    public final float rotation;
    public final float opacity;

    public ClipTransform(float x, float y, float scale, float rotation, float opacity) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
    }
}
