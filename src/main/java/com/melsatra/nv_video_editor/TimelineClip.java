/*
 * Holds one visible clip of the composition as immutable fields in microseconds. It turns
 * start-plus-duration input into end times and builds its decode request once, at construction.
 */
package com.melsatra.nv_video_editor;

/**
 * A visible video or image clip of the composition, in microseconds; its request is reused for
 * every frame it shows in.
 */
public final class TimelineClip {
    public final String id;
    public final String trackId;
    public final String trackType;
    public final String path;
    public final String mediaKind;
    public final long timelineStartUs;
    public final long timelineEndUs;
    public final long trimStartUs;
    public final long trimEndUs;
    public final int renderOrder;
    public final String fit;
    public final ClipCrop crop;
    public final ClipTransform transform;
    public final DecodeRequest request;

    public TimelineClip(String id, String trackId, String trackType, String path, String mediaKind,
                        long timelineStartUs, long timelineDurationUs, long sourceStartUs, long sourceDurationUs,
                        int renderOrder, String fit, ClipCrop crop, ClipTransform transform) {
        this.id = id;
        this.trackId = trackId;
        this.trackType = trackType;
        this.path = path;
        this.mediaKind = mediaKind;
        this.timelineStartUs = timelineStartUs;
        // Ends are derived as start plus duration. For example, a timeline start of 2,000,000 and
        // a duration of 500,000 give an end of 2,500,000.
        this.timelineEndUs = timelineStartUs + timelineDurationUs;
        this.trimStartUs = sourceStartUs;
        this.trimEndUs = sourceStartUs + sourceDurationUs;
        this.renderOrder = renderOrder;
        this.fit = fit;
        this.crop = crop;
        this.transform = transform;
        // Built after trimStartUs and trimEndUs are set, because it reads those fields. The
        // request therefore covers the source range, not the timeline range.
        this.request = new DecodeRequest(path, mediaKind, trimStartUs, trimEndUs);
    }
}
