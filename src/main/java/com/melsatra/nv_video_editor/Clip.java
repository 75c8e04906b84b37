/*
 * Holds one clip's placement on a timeline and in its source media as public final fields, plus
 * one query for visible picture content and value-based equals, hashCode and toString over all
 * thirteen fields. The constructor stores each argument as given, so the two maps and the effects
 * list stay shared with the caller. Changing their contents after construction changes what
 * equals, hashCode and toString report.
 */
package com.melsatra.nv_video_editor;

import java.util.ArrayList;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * A timeline clip. equals and hashCode dereference id, mediaKind and effects, so these must be
 * non-null. assetId, animation and text may be null.
 */
public final class Clip {
    public final String id;
    public final String mediaKind;
    public final String assetId;
    /**
     * Timeline and source spans are stored separately; nothing here checks that they are
     * non-negative or consistent with speedRatio.
     */
    public final long timelineStartMs;
    public final long timelineDurationMs;
    public final long sourceStartMs;
    public final long sourceDurationMs;
    public final double speedRatio;
    public final int renderOrder;
    public final boolean trackVisible;
    /**
     * Compared with Map.equals, so two clips whose maps hold equal entries are equal even when the
     * map classes differ.
     */
    public final Map animation;
    public final Map text;
    /**
     * Held by reference. Adding an effect to a clip already stored in a HashSet or used as a
     * HashMap key changes its hash and can make it unfindable.
     */
    public final ArrayList effects;

    /**
     * No validation happens here: a null id, mediaKind or effects is accepted and only fails later
     * in equals or hashCode.
     */
    public Clip(String id, String mediaKind, String assetId, long timelineStartMs, long timelineDurationMs, long sourceStartMs, long sourceDurationMs, double speedRatio, int renderOrder, boolean trackVisible, Map animation, Map text, ArrayList effects) {
        this.id = id;
        this.mediaKind = mediaKind;
        this.assetId = assetId;
        this.timelineStartMs = timelineStartMs;
        this.timelineDurationMs = timelineDurationMs;
        this.sourceStartMs = sourceStartMs;
        this.sourceDurationMs = sourceDurationMs;
        this.speedRatio = speedRatio;
        this.renderOrder = renderOrder;
        this.trackVisible = trackVisible;
        this.animation = animation;
        this.text = text;
        this.effects = effects;
    }

    public final boolean hasVisualMedia() {
        // True only for a visible track whose mediaKind is exactly "video" or "image". The
        // comparison is case-sensitive.
        return this.trackVisible && CollectionsKt.listOf(new String[]{"video", "image"}).contains(this.mediaKind);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false before any field is read.
        if (!(obj instanceof Clip)) {
            return false;
        }
        Clip clip = (Clip) obj;
        // Double.compare makes NaN speeds equal to each other and 0.0 unequal to -0.0, unlike ==.
        return this.id.equals(clip.id) && this.mediaKind.equals(clip.mediaKind) && Intrinsics.areEqual(this.assetId, clip.assetId) && this.timelineStartMs == clip.timelineStartMs && this.timelineDurationMs == clip.timelineDurationMs && this.sourceStartMs == clip.sourceStartMs && this.sourceDurationMs == clip.sourceDurationMs && Double.compare(this.speedRatio, clip.speedRatio) == 0 && this.renderOrder == clip.renderOrder && this.trackVisible == clip.trackVisible && Intrinsics.areEqual(this.animation, clip.animation) && Intrinsics.areEqual(this.text, clip.text) && this.effects.equals(clip.effects);
    }

    @Override
    public final int hashCode() {
        // Folds in the same fields as equals, in the same order, multiplying by 31 at each step,
        // with null fields adding 0. A field added to equals must be added here too.
        int result = (this.id.hashCode() * 31 + this.mediaKind.hashCode()) * 31;
        // Long.hashCode folds a value's upper and lower 32 bits together with XOR, so large
        // millisecond values still spread across the int range.
        String assetId = this.assetId;
        result = (result + (assetId == null ? 0 : assetId.hashCode())) * 31;
        for (long value : new long[]{this.timelineStartMs, this.timelineDurationMs, this.sourceStartMs, this.sourceDurationMs}) {
            result = (result + Long.hashCode(value)) * 31;
        }
        result = (Double.hashCode(this.speedRatio) + result) * 31;
        // renderOrder enters as its raw int value, and Boolean.hashCode contributes 1231 for true
        // and 1237 for false.
        result = ((result + this.renderOrder) * 31 + Boolean.hashCode(this.trackVisible)) * 31;
        Map animation = this.animation;
        result = (result + (animation == null ? 0 : animation.hashCode())) * 31;
        Map text = this.text;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        // The last field is added without a further multiply, and int overflow throughout simply
        // wraps around.
        return this.effects.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Null assetId, animation or text print as the word null, giving output such as Clip(id=a,
        // mediaKind=video, assetId=null, ...).
        StringBuilder builder = new StringBuilder("Clip(id=").append(this.id).append(", mediaKind=").append(this.mediaKind).append(", assetId=");
        builder.append(this.assetId);
        builder.append(", timelineStartMs=");
        builder.append(this.timelineStartMs);
        builder.append(", timelineDurationMs=").append(this.timelineDurationMs).append(", sourceStartMs=");
        builder.append(this.sourceStartMs);
        builder.append(", sourceDurationMs=").append(this.sourceDurationMs).append(", speedRatio=");
        builder.append(this.speedRatio);
        builder.append(", renderOrder=");
        builder.append(this.renderOrder);
        builder.append(", trackVisible=");
        builder.append(this.trackVisible);
        builder.append(", animation=");
        builder.append(this.animation);
        builder.append(", text=");
        builder.append(this.text);
        builder.append(", effects=");
        builder.append(this.effects);
        builder.append(")");
        return builder.toString();
    }
}
