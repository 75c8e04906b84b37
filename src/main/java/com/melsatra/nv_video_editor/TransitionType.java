package com.melsatra.nv_video_editor;

/**
 * The transitions a render plan may use, by their plan names.
 */
public enum TransitionType {
    FADE("fade"),
    DISSOLVE("dissolve"),
    WIPE_LEFT("wipeLeft"),
    WIPE_RIGHT("wipeRight");

    private final String wireName;

    TransitionType(String wireName) {
        this.wireName = wireName;
    }

    public String getWireName() {
        return wireName;
    }
}
