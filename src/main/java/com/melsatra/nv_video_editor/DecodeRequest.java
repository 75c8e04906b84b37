package com.melsatra.nv_video_editor;

/**
 * One visual layer of a frame: its source file, the source range the clip uses and the source
 * time to show. The source file is also the asset, which keys the decoder that has it open.
 */
public final class DecodeRequest {
    public final String source;
    public final String trackType;
    public final long startUs;
    public final long endUs;
    public long timeUs;

    public DecodeRequest(String source, String trackType, long startUs, long endUs) {
        this.source = source;
        this.trackType = trackType;
        this.startUs = startUs;
        this.endUs = endUs;
        this.timeUs = startUs;
    }
}
