package com.melsatra.nv_video_editor;

import java.util.Map;

/**
 * A start request's outcome: the reserved job, or null when refused, and the reply.
 */
public final class StartOutcome {
    public final ActionHolder holder;
    public final Map response;

    public StartOutcome(ActionHolder holder, Map response) {
        this.holder = holder;
        this.response = response;
    }
}
