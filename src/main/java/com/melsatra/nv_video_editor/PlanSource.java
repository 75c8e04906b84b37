package com.melsatra.nv_video_editor;

/**
 * A source file of a render plan.
 */
public final class PlanSource {
    public final String assetId;
    public final String path;
    public final String mediaKind;

    public PlanSource(String assetId, String path, String mediaKind) {
        this.assetId = assetId;
        this.path = path;
        this.mediaKind = mediaKind;
    }
}
