package com.melsatra.nv_video_editor;

import java.util.ArrayList;

/**
 * The parsed sources, clips and transitions of a render plan.
 */
public final class RenderPlanModel {
    public final ArrayList sources;
    public final ArrayList clips;
    public final ArrayList transitions;

    public RenderPlanModel(ArrayList sources, ArrayList clips, ArrayList transitions) {
        this.sources = sources;
        this.clips = clips;
        this.transitions = transitions;
    }
}
