package com.melsatra.nv_video_editor;

import java.util.Map;

/**
 * A cancel request's reply and whether it reached a running job.
 */
public final class CancelOutcome {
    public final Map response;
    public final boolean requested;

    public CancelOutcome(Map response, boolean requested) {
        this.response = response;
        this.requested = requested;
    }
}
