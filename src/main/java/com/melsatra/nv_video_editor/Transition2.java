/*
 * Immutable value for a transition of a given type between two clips, identified by their ids,
 * lasting durationUs microseconds from startUs. endUs is computed once in the constructor. equals,
 * hashCode and toString use only the five constructor inputs; endUs is left out because it follows
 * from startUs and durationUs.
 */
package com.melsatra.nv_video_editor;

public final class Transition2 {
    public final TransitionType type;
    public final long startUs;
    public final long durationUs;
    public final String leftClipId;
    public final String rightClipId;
    public final long endUs;

    public Transition2(TransitionType type, long startUs, long durationUs, String leftClipId, String rightClipId) {
        this.type = type;
        this.startUs = startUs;
        this.durationUs = durationUs;
        this.leftClipId = leftClipId;
        this.rightClipId = rightClipId;
        // For example, startUs 1_000_000 with durationUs 500_000 gives endUs 1_500_000.
        this.endUs = startUs + durationUs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Transition2)) {
            return false;
        }
        Transition2 other = (Transition2) obj;
        // Clip ids are dereferenced directly, so a null leftClipId or rightClipId on this instance
        // throws NullPointerException.
        return this.type == other.type && this.startUs == other.startUs && this.durationUs == other.durationUs && this.leftClipId.equals(other.leftClipId) && this.rightClipId.equals(other.rightClipId);
    }

    @Override
    public final int hashCode() {
        // The hash uses the same five fields as equals, combined by repeated multiply-by-31 steps.
        int hash = (((this.type.hashCode() * 31 + Long.hashCode(this.startUs)) * 31 + Long.hashCode(this.durationUs)) * 31 + this.leftClipId.hashCode()) * 31;
        hash = this.rightClipId.hashCode() + hash;
        return hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Transition(type=");
        sb.append(this.type);
        sb.append(", startUs=");
        sb.append(this.startUs);
        sb.append(", durationUs=").append(this.durationUs).append(", leftClipId=");
        return sb.append(this.leftClipId).append(", rightClipId=").append(this.rightClipId).append(")").toString();
    }
}
