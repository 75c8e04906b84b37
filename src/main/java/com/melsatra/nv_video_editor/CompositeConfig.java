/*
 * Holds how the composition is laid out: its mode, the background and foreground track ids and the
 * foreground's transform, as parseComposition builds them.
 */
package com.melsatra.nv_video_editor;

/**
 * How the composition's tracks are laid out.
 */
public final class CompositeConfig {
    public final CompositionMode mode;
    /**
     * Null when the plan's value is missing or not a string, as with the foreground id.
     */
    public final String backgroundTrackId;
    public final String foregroundTrackId;
    public final ForegroundTransform foregroundTransform;

    public CompositeConfig(CompositionMode mode, String backgroundTrackId, String foregroundTrackId,
                           ForegroundTransform foregroundTransform) {
        this.mode = mode;
        this.backgroundTrackId = backgroundTrackId;
        this.foregroundTrackId = foregroundTrackId;
        this.foregroundTransform = foregroundTransform;
    }
}
