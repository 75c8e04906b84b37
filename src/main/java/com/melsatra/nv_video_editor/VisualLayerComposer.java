/*
 * Turns a timeline time into a FrameSpec that lists which clips to draw and, during a transition,
 * how far it has progressed. The constructor sorts the clip snapshots once and creates one
 * LayerCollection, one TransitionSpec and one FrameSpec built around that pool. frameAt clears and
 * refills these same objects on every call, so a returned FrameSpec is overwritten by the next
 * call. Each visible clip's own DecodeRequest has its timeUs set to the clip-local source time
 * before it is added to the pool.
 */
package com.melsatra.nv_video_editor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

/**
 * Builds per-frame decode requests.
 */
public final class VisualLayerComposer {

    public final float[] colorLut;
    public final ArrayList transitions;
    public final CompositeConfig transform;
    public final long durationMs;
    public final List layers;
    public final LayerCollection pool;
    public final TransitionSpec transitionState;
    public final FrameSpec frame;

    public VisualLayerComposer(long durationMs, List snapshots, List transitions, CompositeConfig transform, float[] colorLut) {
        this.durationMs = durationMs;
        // Copies the list, so later changes to the caller's list do not alter the transitions that
        // frameAt searches.
        this.transitions = new ArrayList(transitions);
        this.transform = transform;
        this.colorLut = colorLut;
        // Layers are drawn bottom to top by render order, then by timeline start.
        this.layers = CollectionsKt.sortedWith(snapshots, (Comparator<TimelineClip>) (left, right) -> {
            int byOrder = Integer.compare(left.renderOrder, right.renderOrder);
            return byOrder != 0 ? byOrder : Long.compare(left.timelineStartUs, right.timelineStartUs);
        });
        this.pool = new LayerCollection();
        // Placeholder values until frameAt copies an active transition into this object; the
        // object is attached to the frame only while a transition covers the time.
        TransitionType type = TransitionType.FADE;
        type.getClass();
        this.transitionState = new TransitionSpec();
        this.transitionState.type = type;
        this.transitionState.leftClipId = "";
        this.transitionState.rightClipId = "";
        this.transitionState.progress = 0;
        this.frame = new FrameSpec(this.pool);
    }

    /**
     * Builds the frame request for the given timeline time; outside the timeline it stays empty.
     */
    public final FrameSpec frameAt(long timeUs) {
        FrameSpec fs = this.frame;
        fs.timeUs = timeUs;
        fs.transition = null;
        LayerCollection layerPool = this.pool;
        // Resetting before the range check means an out-of-range time returns a frame with no
        // layers and no transition.
        layerPool.clear();
        if (timeUs >= 0) {
            // Times below zero, or at or beyond durationMs, return the emptied frame straight
            // away.
            if (timeUs >= this.durationMs) return fs;
        } else {
            return fs;
        }
        Transition2 transition = null;
        // Only the first transition in list order whose half-open range [startUs, endUs) contains
        // the time is used; any later overlapping ones are ignored.
        for (Transition2 t : (ArrayList<Transition2>)this.transitions) {
            if (timeUs >= t.startUs && timeUs < t.endUs) {
                transition = t;
                break;
            }
        }
        for (TimelineClip clip : (List<TimelineClip>) this.layers) {
            boolean outTransition = false;
            // Both clips of the active transition are drawn even when the time falls outside their
            // own timeline range, so each side stays visible through the crossover.
            if (transition != null
                    && (clip.id.equals(transition.leftClipId) || clip.id.equals(transition.rightClipId))) {
                outTransition = true;
            }
            long durUs = clip.timelineStartUs;
            DecodeRequest spec = clip.request;
            if ((timeUs >= durUs && timeUs < clip.timelineEndUs) || outTransition) {
                long rawOffset = timeUs - durUs;
                long localUs = clip.trimStartUs + rawOffset;
                // Maps timeline time to source time and clamps it to [trimStartUs, trimEndUs - 1];
                // e.g. start 2,000,000, trim 500,000 to 3,000,000 and time 1,800,000 give 300,000,
                // which is raised to 500,000.
                spec.timeUs = RangesKt.coerceIn(localUs, clip.trimStartUs, clip.trimEndUs - 1L);
                int idx = layerPool.count;
                DecodeRequest[] arr = layerPool.items;
                // The pool's fixed array sets the most layers one frame can hold; going past it
                // throws instead of growing the array.
                if (idx >= arr.length) {
                    throw new BudgetExceededException("visual_layer_budget_exceeded");
                }
                layerPool.count = idx + 1;
                arr[idx] = spec;
            }
        }
        if (transition != null) {
            // Elapsed fraction over durationUs, clamped to 0..1; e.g. startUs 1,000,000,
            // durationUs 500,000 and time 1,250,000 give 0.5.
            double p = (timeUs - transition.startUs) / (double) transition.durationUs;
            TransitionType tt = transition.type;
            TransitionSpec ts = this.transitionState;
            ts.getClass();
            ts.type = tt;
            ts.leftClipId = transition.leftClipId;
            ts.rightClipId = transition.rightClipId;
            ts.progress = RangesKt.coerceIn((float) p, 0.0F, 1.0F);
            fs.transition = ts;
        }
        return fs;
    }
}
