/*
 * Keeps up to two names in a fixed array and exposes them as a read-only map from name to slot
 * index, with a name's array position as its value. populateSlots brings the slots in line with
 * one family's decode requests. It first frees slots whose name has no request left, then gives
 * each new name the lowest free index. A name that stays requested keeps its index across calls.
 * The map views (get, entries, size) all scan the same array, so they always reflect the latest
 * populateSlots result.
 */
package com.melsatra.nv_video_editor;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SlotIndexMap extends kotlin.collections.AbstractMap {

    /**
     * Null marks a free slot; the array length of 2 caps how many distinct names one family can
     * hold at once.
     */
    public final String[] slots = new String[2];

    @Override
    public final Set getEntries() {
        // Only occupied slots become entries, each paired with its array index; for slots ["a",
        // null] the entry set is {a=0}.
        Set entries = SetsKt.createSetBuilder();
        String[] slots = this.slots;
        int length = slots.length;

        for (int index = 0; index < length; ++index) {
            String slot = slots[index];
            if (slot != null) {
                entries.add(new AbstractMap.SimpleImmutableEntry<>(slot, Integer.valueOf(index)));
            }
        }

        return SetsKt.build(entries);
    }

    @Override
    public final int getSize() {
        String[] slots = this.slots;
        int count = 0;

        for (String slot : slots) {
            if (slot != null) {
                count++;
            }
        }

        return count;
    }

    /**
     * Freeing runs before assigning so a slot released in this call can be reused at once; with
     * slots ["a","b"] and requests for "b" and "c", slot 0 is cleared, "b" keeps 1 and "c" takes
     * 0.
     */
    public final void populateSlots(LayerCollection layers, String family) {
        String[] slots = this.slots;
        int length = slots.length;

        // Release slots whose name no longer has a request in this family.
        for (int index = 0; index < length; ++index) {
            String slot = slots[index];
            if (slot != null) {
                Iterator iterator = layers.iterator();
                DecodeRequest request;
                // Stops either when the requests run out, which clears the slot, or at the first
                // request of this family naming the slot, which keeps it.
                do {
                    if (!iterator.hasNext()) {
                        slots[index] = null;
                        break;
                    }

                    request = (DecodeRequest) iterator.next();
                } while (!request.trackType.equals(family) || !request.source.equals(slot));
            }
        }

        Iterator iterator = layers.iterator();

        while (iterator.hasNext()) {
            DecodeRequest request = (DecodeRequest) iterator.next();
            String requestFamily = request.trackType;
            String name = request.source;
            // Names already holding a slot are skipped, so a name requested twice still uses one
            // slot.
            if (requestFamily.equals(family) && get(name) == null) {
                int slotCount = slots.length;
                int freeIndex = 0;

                // Linear scan for the lowest null position, leaving -1 when every slot is taken.
                while (true) {
                    if (freeIndex >= slotCount) {
                        freeIndex = -1;
                        break;
                    }

                    if (slots[freeIndex] == null) {
                        break;
                    }

                    ++freeIndex;
                }

                if (freeIndex < 0) {
                    // Reached only when a third distinct name arrives; names placed earlier in
                    // this loop keep their slots when it throws.
                    throw new BudgetExceededException(family.concat("_slot_budget_exceeded"));
                }

                slots[freeIndex] = name;
            }
        }

    }

    @Override
    public final boolean containsKey(Object key) {
        boolean contains;
        if (!(key instanceof String)) {
            contains = false;
        } else {
            contains = super.containsKey((String) key);
        }

        return contains;
    }

    @Override
    public final boolean containsValue(Object value) {
        boolean contains;
        if (value instanceof Integer) {
            contains = super.containsValue((Integer) value);
        } else {
            contains = false;
        }

        return contains;
    }

    @Override
    public final Object get(Object key) {
        Object found = null;
        if (key instanceof String) {
            String name = (String) key;
            String[] slots = this.slots;
            int length = slots.length;

            for (int index = 0; index < length; ++index) {
                if (Intrinsics.areEqual(slots[index], name)) {
                    found = Integer.valueOf(index);
                    break;
                }
            }
        }

        return found;
    }

    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        if (key instanceof String) {
            defaultValue = (Integer) super.getOrDefault((String) key, ((Number) defaultValue).intValue());
        }

        return defaultValue;
    }

}
