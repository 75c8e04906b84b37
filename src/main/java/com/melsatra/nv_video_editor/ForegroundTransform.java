/*
 * Five values, fixed at construction, place the foreground layer: a center point, a scale factor,
 * a rotation and a horizontal mirror flag. Nothing here checks their ranges.
 */
package com.melsatra.nv_video_editor;

/**
 * The foreground track's placement in a picture-in-picture composition.
 */
public final class ForegroundTransform {
    public final float centerX;
    public final float centerY;
    public final float scale;
    public final float rotationRadians;
    public final boolean mirrorX;

    public ForegroundTransform(float centerX, float centerY, float scale, float rotationRadians, boolean mirrorX) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
        this.rotationRadians = rotationRadians;
        this.mirrorX = mirrorX;
    }
}
