package com.melsatra.nv_video_editor;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders by a SortKeySelector's key, or by another KeyComparator and then by id (of the clip, or
 * of a violation's clip), so equal keys keep a fixed order.
 */
public final class KeyComparator implements Comparator {
    public final Object order;

    public KeyComparator(Object order) {
        this.order = order;
    }

    @Override
    public int compare(Object left, Object right) {
        if (order instanceof SortKeySelector) {
            SortKeySelector selector = (SortKeySelector) order;
            return ComparisonsKt.compareValues(selector.keyOf(left), selector.keyOf(right));
        }
        int result = ((Comparator) order).compare(left, right);
        return result != 0 ? result : ComparisonsKt.compareValues(idOf(left), idOf(right));
    }

    private static String idOf(Object item) {
        return item instanceof BudgetViolation ? ((BudgetViolation) item).clip.id : ((Clip) item).id;
    }
}
