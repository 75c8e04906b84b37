package com.melsatra.nv_video_editor;

/**
 * The first fault of a render plan: its category and code, where it is and when. A valid plan has
 * a null category and code.
 */
public final class RenderPlanError {
    public final String category;
    public final String code;
    public final String path;
    public final Long timeMs;
    public final String clipId;

    public RenderPlanError(String category, String code, String path, Long timeMs, String clipId) {
        this.category = category;
        this.code = code;
        this.path = path;
        this.timeMs = timeMs;
        this.clipId = clipId;
    }

    /**
     * Bits 0 to 4 of mask leave category, code, path, timeMs and clipId null.
     */
    public RenderPlanError(String category, String code, int mask) {
        this((mask & 1) != 0 ? null : category, (mask & 2) != 0 ? null : code, null, null, null);
    }
}
