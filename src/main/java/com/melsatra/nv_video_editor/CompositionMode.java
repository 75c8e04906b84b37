package com.melsatra.nv_video_editor;

/**
 * The composition's layout, by the name a render plan gives it.
 */
public enum CompositionMode {
    PIP("pip");

    private final String wireName;

    CompositionMode(String wireName) {
        this.wireName = wireName;
    }

    public String getWireName() {
        return wireName;
    }
}
