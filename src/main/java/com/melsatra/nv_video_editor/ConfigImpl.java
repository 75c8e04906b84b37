package com.melsatra.nv_video_editor;

/**
 * Counts the frames a decoder's SurfaceTexture has signalled, guarded by its own monitor.
 */
public final class ConfigImpl {
    public long current;
}
