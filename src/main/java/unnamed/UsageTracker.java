/*
 * Accumulates timing statistics in milliseconds-like units taken from the caller or the clock:
 * open start spans, gaps, pending waits, per-slot activity and idle time, plus per-event latency
 * excess. Slots 0 to 7 live in a fixed array and other ids in a map created on first use;
 * Long.MIN_VALUE marks an unset slot field. recordEvent updates idle time and slot state, and the
 * expire and close methods fold open intervals into totals. snapshot builds a UsageSnapshot and,
 * when finalize is true, first closes what is still open. Negative spans from a clock going
 * backwards are clamped to zero throughout.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class UsageTracker {
    public final TimeSource clock;

    /**
     * Opened by recordEvent when trackSlots is set; closePending adds the elapsed wait to
     * waitTotal.
     */
    public Long pendingStart;
    public long waitTotal;
    /**
     * Closed by finishStart; spans of 500 or more also go into longCount and longDuration.
     */
    public Long startTime;
    public long totalDuration;
    public int count;
    public long longDuration;
    public int longCount;
    public int rejectCount;
    public long totalValue;
    public long valueCount;
    public boolean enabled;
    /**
     * Closed by closeGap into gapTotal.
     */
    public Long gapStart;
    public long gapTotal;
    public boolean trackSlots;
    public final SlotStats[] slots;
    /**
     * Holds slots for ids outside 0 to 7; null until such an id is first requested.
     */
    public LinkedHashMap extraSlots;
    /**
     * Baseline for idle accounting; timeTotal sums idle time added by recordTime.
     */
    public Long lastTime;
    public long timeTotal;
    /**
     * Slots expired more than 200 after they were last seen, counted only while trackSlots is set.
     */
    public int staleCount;
    public int slotCount;
    public int eventCount;
    public long lastValue;
    public boolean hasLastValue;
    public int lastSlot;
    public long maxLatency;
    /**
     * Guards maxLatency, lastEventName and lastEventSlot; all three are set together in
     * recordEvent.
     */
    public boolean hasMaxLatency;
    public String lastEventName;
    public int lastEventSlot;

    public UsageTracker(TimeSource clock) {
        this.clock = clock;
        // All eight entries are filled so slotAt returns a real object for ids 0 to 7.
        SlotStats[] slotStatsArray = new SlotStats[8];
        int n = 0;
        int n2 = n < 8 ? 1 : 0;
        while (n2 != 0) {
            slotStatsArray[n] = new SlotStats();
            n2 = (n = n + 1) < 8 ? 1 : 0;
        }
        this.slots = slotStatsArray;
    }

    /**
     * With finalize false, open intervals are measured up to now but no field is changed. Example:
     * startTime 1000 and now 1700 give 700, which is at least 500, so one more long span of 700
     * appears in the result.
     */
    public UsageSnapshot snapshot(long now, boolean finalize) {
        Long l2;
        long l3;
        long l4;
        if (finalize) {
            this.expireAll(now);
            this.closePending(now);
        }
        long l5 = (l2 = this.startTime) == null ? 0L : ((l4 = now - l2.longValue()) < 0L ? 0L : l4);
        long l6 = (l2 = this.gapStart) == null ? 0L : ((l4 = now - l2.longValue()) < 0L ? 0L : l4);
        boolean bl = l5 >= 500L;
        long l7 = this.gapTotal + l6;
        int n = this.count;
        long l8 = this.totalDuration + l5;
        int n2 = this.longCount + (bl ? 1 : 0);
        long l9 = this.longDuration + (bl ? l5 : 0L);
        int n3 = this.rejectCount;
        // Integer-division average; null when no values have been added.
        Long l10 = (l3 = this.valueCount) <= 0L ? null : Long.valueOf(this.totalValue / l3);
        boolean bl2 = this.enabled;
        long l11 = (l2 = this.pendingStart) == null ? 0L : ((l4 = now - l2.longValue()) < 0L ? 0L : l4);
        // When finalizing, closePending has already added the pending wait and nulled
        // pendingStart, so nothing is added again.
        l4 = this.waitTotal + (finalize ? 0L : l11);
        int n4 = this.staleCount;
        int n5 = 0;
        // Slots seen more than 200 ago are reported on top of staleCount but not stored.
        if (this.trackSlots) {
            // Count slots that have been waiting for more than 200 ms
            for (SlotStats slot : this.slots) {
                long lastSeen = slot.lastSeen;
                if (lastSeen != Long.MIN_VALUE && now - lastSeen > 200L) {
                    ++n5;
                }
            }
            LinkedHashMap extra = this.extraSlots;
            if (extra != null) {
                Iterator iterator2 = extra.values().iterator();
                while (iterator2.hasNext()) {
                    long lastSeen = ((SlotStats) iterator2.next()).lastSeen;
                    if (lastSeen == Long.MIN_VALUE || !(now - lastSeen > 200L)) continue;
                    ++n5;
                }
            }
        }
        int n10 = n4 + n5;
        // Finalizing already ran recordTime through expireAll, so timeTotal is used as is.
        long l13 = finalize ? this.timeTotal : ((l2 = this.lastTime) != null ? this.timeTotal + this.computeIdle(l2, now) : this.timeTotal);
        Long l14 = this.hasLastValue ? this.lastValue : null;
        Integer n6 = this.hasLastValue ? this.lastSlot : null;
        int n7 = this.slotCount;
        Long l15 = this.hasMaxLatency ? this.maxLatency : null;
        int n8 = this.eventCount;
        String open = this.lastEventName;
        Integer n9 = this.hasMaxLatency ? this.lastEventSlot : null;
        return new UsageSnapshot(l7, n, l8, n2, l9, n3, l10, bl2, l4, n10, l13, l14, n6, n7, l15, n8, open, n9);
    }

    /**
     * Only per-slot fields go back to the sentinel; counters and totals are kept.
     */
    public void reset() {
        for (SlotStats slot : this.slots) {
            slot.start = Long.MIN_VALUE;
            slot.duration = Long.MIN_VALUE;
            slot.latency = Long.MIN_VALUE;
            slot.lastSeen = Long.MIN_VALUE;
        }
        LinkedHashMap extra = this.extraSlots;
        if (extra != null) {
            for (Object element : extra.values()) {
                SlotStats it = (SlotStats) element;
                it.start = Long.MIN_VALUE;
                it.duration = Long.MIN_VALUE;
                it.latency = Long.MIN_VALUE;
                it.lastSeen = Long.MIN_VALUE;
            }
        }
    }

    public void closePending(long now) {
        Long l2 = this.pendingStart;
        if (l2 != null) {
            long l3 = l2;
            long l4 = now - l3;
            this.waitTotal += l4 < 0L ? 0L : l4;
            this.pendingStart = null;
        }
    }

    /**
     * Returns null when no start is open. Example: start 200, now 900 gives 700, counted as long,
     * so GapResult carries 700 twice; a 300 span carries 300 and null.
     */
    public GapResult finishStart(long now) {
        Long l2 = this.startTime;
        if (l2 == null) {
            return null;
        }
        long l3 = l2;
        this.startTime = null;
        long l4 = now - l3;
        if (l4 < 0L) {
            l4 = 0L;
        }
        this.totalDuration += l4;
        boolean bl = l4 >= 500L;
        if (bl) {
            ++this.longCount;
            this.longDuration += l4;
        }
        return new GapResult(l4, bl ? Long.valueOf(l4) : null);
    }

    public void closeGap(long now) {
        Long l2 = this.gapStart;
        if (l2 != null) {
            long l3 = l2;
            this.gapStart = null;
            long l4 = now - l3;
            this.gapTotal += l4 < 0L ? 0L : l4;
        }
    }

    /**
     * The first call only sets the baseline, and times not after lastTime are ignored, so the
     * baseline never moves backwards.
     */
    public void recordTime(long now) {
        Long l2 = this.lastTime;
        if (l2 == null) {
            this.lastTime = now;
            return;
        }
        if (now <= l2) return;
        long l3 = l2;
        this.timeTotal += this.computeIdle(l3, now);
        this.lastTime = now;
    }

    /**
     * Marks every slot unseen and moves the idle baseline to now without adding idle time.
     */
    public void resetSlots(long now) {
        for (SlotStats slotStats : this.slots) {
            slotStats.lastSeen = Long.MIN_VALUE;
        }

        LinkedHashMap extra = this.extraSlots;
        Iterable values = extra == null ? null : extra.values();
        if (values != null) {
            Iterator iterator = values.iterator();
            while (iterator.hasNext()) {
                SlotStats slotStats2 = (SlotStats)iterator.next();
                slotStats2.lastSeen = Long.MIN_VALUE;
            }
        }
        this.lastTime = now;
    }

    /**
     * Ids outside 0 to 7, negative ones included, go to the map, which gets an entry per new id;
     * the first such id creates the map through ty7.f with one pair.
     */
    public SlotStats slotAt(int id) {
        if (id >= 0 && id < 8) {
            return this.slots[id];
        }
        LinkedHashMap extra = this.extraSlots;
        if (extra != null) {
            Integer key = id;
            Object value = extra.get(key);
            if (value == null) {
                value = new SlotStats();
                extra.put(key, value);
            }
            return (SlotStats) value;
        }
        LookupResult[] arr = new LookupResult[1];
        SlotStats slot = new SlotStats();
        Integer n = id;
        arr[0] = new LookupResult(n, slot);
        this.extraSlots = ty7.f(arr);
        return slot;
    }

    public void recordEvent(int slot, long timestamp) {
        long l2 = ((ElapsedClock) this.clock).now();
        // Idle time is updated before this slot's lastSeen changes, so it is measured with the old
        // slot state.
        this.recordTime(l2);
        SlotStats slotStats = this.slotAt(slot);
        long l3 = slotStats.start;
        slotStats.start = l2;
        long l4 = slotStats.duration;
        boolean bl = timestamp > 0L;
        // Compares against the duration stored before this event; true only for a positive
        // timestamp newer than that one.
        boolean bl2 = bl && (l4 == Long.MIN_VALUE || timestamp > l4);
        boolean bl3 = l3 != Long.MIN_VALUE;
        if (bl3) {
            // A slot that already had a start is expired first, which may count it as stale.
            this.expireSlot(slotStats, l2);
        }
        if (bl) {
            slotStats.duration = timestamp;
        } else {
            slotStats.duration = Long.MIN_VALUE;
            slotStats.latency = Long.MIN_VALUE;
        }
        if (!bl2) {
            slotStats.latency = Long.MIN_VALUE;
            if (this.trackSlots) {
                boolean bl5 = this.trackSlots;
                if (bl5 && this.pendingStart == null) {
                    this.pendingStart = l2;
                }
                slotStats.lastSeen = l2;
            }
        } else {
            String object;
            if (this.trackSlots) {
                boolean bl6 = this.trackSlots;
                if (bl6 && this.pendingStart == null) {
                    this.pendingStart = l2;
                }
                slotStats.lastSeen = l2;
            }
            // No latency is recorded when the slot has no label or when hab.z matches the label
            // against the fixed word.
            if ((object = slotStats.label) == null || hab.z(object, "agora", true)) return;
            String open = object;
            long l5 = l2 - timestamp;
            long l6 = slotStats.latency;
            // latency keeps the smallest delay seen, and l8 is how far this delay exceeds it.
            // Example: delay 100 sets latency 100, excess 0; a later delay 150 gives excess 50,
            // which replaces maxLatency if larger.
            l6 = slotStats.latency == Long.MIN_VALUE || l5 < l6 ? (slotStats.latency = l5) : l6;
            long l7 = l5 - l6;
            long l8 = l7 < 0L ? 0L : l7;
            ++this.eventCount;
            if (!this.hasMaxLatency || l8 > this.maxLatency) {
                this.hasMaxLatency = true;
                this.maxLatency = l8;
                this.lastEventName = open;
                this.lastEventSlot = slot;
            }
        }
    }

    /**
     * Finds the earliest moment any slot went stale, 200 after lastSeen and strictly before now,
     * and returns now minus the later of that moment and last. Example: last 1000, slot seen at
     * 900, now 1500 gives 1500 - 1100 = 400; with no stale slot it returns 0.
     */
    public long computeIdle(long last, long now) {
        long m3;
        long l2 = Long.MAX_VALUE;
        // Earliest moment at which any slot became stale (200 ms after it was last seen)
        for (SlotStats slot : this.slots) {
            long l4 = slot.lastSeen;
            long l3 = l4 != Long.MIN_VALUE && (m3 = l4 + 200L) < now ? m3 : Long.MAX_VALUE;
            if (l3 >= l2) continue;
            l2 = l3;
        }
        LinkedHashMap extra = this.extraSlots;
        if (extra != null) {
            for (Object element : extra.values()) {
                long l5 = ((SlotStats) element).lastSeen;
                long l6 = l5 != Long.MIN_VALUE && (m3 = l5 + 200L) < now ? m3 : Long.MAX_VALUE;
                if (l6 >= l2) continue;
                l2 = l6;
            }
        }
        if (l2 != Long.MAX_VALUE) {
            long start = Math.max(last, l2);
            long m4 = now - start;
            return (m4 >= 0L ? m4 : 0L);
        }
        return 0L;
    }

    /**
     * Slots already unseen are skipped; otherwise lastSeen is cleared and a gap over 200 is
     * counted when trackSlots is set.
     */
    public void expireSlot(SlotStats slot, long now) {
        long l2 = slot.lastSeen;
        if (l2 == Long.MIN_VALUE) return;
        long l3 = l2;
        slot.lastSeen = Long.MIN_VALUE;
        if (!this.trackSlots) return;
        if (now - l3 <= 200L) return;
        ++this.staleCount;
    }

    public void expireAll(long now) {
        // Idle time up to now is added before lastSeen values are cleared; in the other order
        // computeIdle would find no stale slot and that idle time would be lost.
        this.recordTime(now);
        for (SlotStats slotStats : this.slots) {
            this.expireSlot(slotStats, now);
        }

        LinkedHashMap map = this.extraSlots;
        Iterable iterable = map == null ? null : map.values();
        if (iterable == null) {
            return;
        }

        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            SlotStats slotStats2 = (SlotStats)iterator.next();
            this.expireSlot(slotStats2, now);
        }
    }
}
