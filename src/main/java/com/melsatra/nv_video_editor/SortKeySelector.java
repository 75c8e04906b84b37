package com.melsatra.nv_video_editor;

/**
 * The sort keys of a render plan's checks, chosen by kind: 13, 14 and 18 a clip's timeline start,
 * 15 a clip's render order, 16 a budget violation's rank, 17 a transition's start.
 */
public final class SortKeySelector {
    public final int kind;

    public SortKeySelector(int kind) {
        this.kind = kind;
    }

    public Comparable keyOf(Object item) {
        switch (kind) {
            case 15:
                return ((Clip) item).renderOrder;
            case 16:
                return ((BudgetViolation) item).rank;
            case 17:
                return ((PlanTransition) item).startMs;
            default:
                return ((Clip) item).timelineStartMs;
        }
    }
}
