/*
 * Holds one transition of a render plan as immutable public fields, set once by the constructor
 * without any checks.
 */
package com.melsatra.nv_video_editor;

/**
 * A transition of a render plan between two clips.
 */
public final class PlanTransition {
    public final long startMs;
    public final long durationMs;
    public final String id;
    public final String type;
    public final String leftClipId;
    public final String rightClipId;

    /**
     * Values are stored as given: no end time is derived and nothing is validated.
     */
    public PlanTransition(long startMs, long durationMs, String id, String type, String leftClipId,
                          String rightClipId) {
        this.startMs = startMs;
        this.durationMs = durationMs;
        this.id = id;
        this.type = type;
        this.leftClipId = leftClipId;
        this.rightClipId = rightClipId;
    }
}
