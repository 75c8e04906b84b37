package com.melsatra.nv_video_editor;

/**
 * A resource of the export, set once it is created.
 */
public final class Holder {
    public Object value;
}
