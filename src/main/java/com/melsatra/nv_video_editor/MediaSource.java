package com.melsatra.nv_video_editor;

/**
 * A source file of the composition and its media kind.
 */
public final class MediaSource {
    public final String path;
    public final String mediaKind;

    public MediaSource(String path, String mediaKind) {
        this.path = path;
        this.mediaKind = mediaKind;
    }
}
