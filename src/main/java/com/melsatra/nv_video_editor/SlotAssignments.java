package com.melsatra.nv_video_editor;

/**
 * The asset held by each of the two decoder slots, or null.
 */
public final class SlotAssignments {
    public final String[] assetIds = new String[2];
}
