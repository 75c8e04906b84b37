package com.melsatra.nv_video_editor;

/**
 * A resource of the export, set once it is created.
 */
public final class Holder {
    public final int kind;
    public Object value;

    public Holder(int kind) {
        this.kind = kind;
    }
}
