package com.melsatra.nv_video_editor;

/**
 * The part of a clip's frame that is shown, 0 to 1, with its quarter turns and flips.
 */
public final class ClipCrop {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final int rotationQuarterTurns;
    public final boolean flipHorizontal;
    public final boolean flipVertical;

    public ClipCrop(float left, float top, float right, float bottom, int rotationQuarterTurns,
                    boolean flipHorizontal, boolean flipVertical) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.rotationQuarterTurns = rotationQuarterTurns;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }
}
