package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds per-frame decode requests.
 */
public final class VisualLayerComposer {

    public final float[] matrix;
    public final ArrayList transitions;
    public final CompositeConfig canvas;
    public final long durationMs;
    public final List layers;
    public final LayerCollection pool;
    public final TransitionSpec transitionState;
    public final FrameSpec frame;

    /**
     * Clips are sorted once here. resolveFrame adds layers in this sorted order on every call.
     */
    public VisualLayerComposer(long durationMs, ArrayList snapshots, ArrayList transitions, CompositeConfig canvas, float[] matrix) {
        this.durationMs = durationMs;
        this.transitions = transitions;
        this.canvas = canvas;
        this.matrix = matrix;
        MomentComparator cmp = new MomentComparator(19);
        this.layers = ListUtils.sortedWith(snapshots, new SortComparator(cmp, 11));
        this.pool = new LayerCollection();
        TransitionType type = TransitionType.FADE;
        type.getClass();
        this.transitionState = new TransitionSpec();
        this.transitionState.type = type;
        this.transitionState.leftClipId = "";
        this.transitionState.rightClipId = "";
        this.transitionState.progress = 0;
        // The frame and transitionState objects are reused by every resolveFrame call, so a
        // returned FrameSpec changes on the next call.
        this.frame = new FrameSpec(this.pool);
    }

    /**
     * Builds the frame request for the given timeline time; outside the timeline it stays empty.
     */
    public final FrameSpec resolveFrame(long timeUs) {
        FrameSpec fs = this.frame;
        fs.timeUs = timeUs;
        fs.transition = null;
        LayerCollection layerPool = this.pool;
        layerPool.clear();
        // Only 0 <= timeUs < durationMs is resolved. Outside that range the frame comes back with
        // an empty pool and no transition.
        if (timeUs >= 0) {
            if (timeUs >= this.durationMs) return fs;
        } else {
            return fs;
        }
        Transition2 transition = null;
        // The first transition whose range [startUs, endUs) contains the time is used.
        for (Transition2 t : (ArrayList<Transition2>)this.transitions) {
            if (timeUs >= t.startUs && timeUs < t.endUs) {
                transition = t;
                break;
            }
        }
        for (TimelineClip clip : (List<TimelineClip>) this.layers) {
            boolean outTransition = false;
            // Both clips of the active transition are added even outside their own span, so both
            // are available for the blend.
            if (transition != null
                    && (clip.id.equals(transition.leftClipId) || clip.id.equals(transition.rightClipId))) {
                outTransition = true;
            }
            long durUs = clip.timelineStartUs;
            DecodeRequest spec = clip.request;
            if ((timeUs >= durUs && timeUs < clip.timelineEndUs) || outTransition) {
                long rawOffset = timeUs - durUs;
                long localUs = clip.trimStartUs + rawOffset;
                // Example: timelineStart 1000, trimStart 500, trimEnd 2000, time 3000 gives 2500,
                // clamped to 1999. Time 800 gives 300, clamped to 500.
                spec.sourceTimeUs = FloatClamp.clampLong(localUs, clip.trimStartUs, clip.trimEndUs - 1L);
                int idx = layerPool.count;
                DecodeRequest[] arr = layerPool.items;
                // Pool capacity is fixed. One layer too many throws ResourceBudgetException
                // instead of growing the pool.
                if (idx >= arr.length) {
                    throw new ResourceBudgetException("visual_layer_budget_exceeded");
                }
                layerPool.count = idx + 1;
                arr[idx] = spec;
            }
        }
        if (transition != null) {
            // Example: start 2000, duration 1000, time 2500 gives progress 0.5. The result is
            // clamped to the range 0 to 1.
            double p = (timeUs - transition.startUs) / (double) transition.durationUs;
            TransitionType tt = transition.type;
            TransitionSpec ts = this.transitionState;
            ts.getClass();
            ts.type = tt;
            ts.leftClipId = transition.leftClipId;
            ts.rightClipId = transition.rightClipId;
            ts.progress = FloatClamp.clampFloat((float) p, 0.0F, 1.0F);
            fs.transition = ts;
        }
        return fs;
    }
}
