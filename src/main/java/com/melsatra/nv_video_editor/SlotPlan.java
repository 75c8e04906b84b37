package com.melsatra.nv_video_editor;

import java.util.Map;

/**
 * The decoder slot, 0 or 1, of each video asset in one frame.
 */
public final class SlotPlan {
    public final Map slotsByAsset;

    public SlotPlan(Map slotsByAsset) {
        this.slotsByAsset = slotsByAsset;
    }
}
