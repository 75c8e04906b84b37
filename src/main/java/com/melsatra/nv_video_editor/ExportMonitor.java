package com.melsatra.nv_video_editor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The export loop's state and counters: which asset each decoder slot holds (primary for this
 * frame, secondary for the one before), what is in flight, and the peaks that snapshot copies
 * into stats.
 */
public final class ExportMonitor {
    public final ExportStats stats = new ExportStats();
    public final SlotAssignments primaryAssignments = new SlotAssignments();
    public final SlotAssignments secondaryAssignments = new SlotAssignments();
    public boolean surfaceActive;
    public boolean decodeAheadEnabled;
    public boolean frameInFlight;
    public int peakEncoderInFlight;
    public int peakDecodeAhead;
    public int peakFramesInFlight;
    public long framesRendered;
    public long decoderReuses;
    public long decoderResets;

    /**
     * Gives each video asset of the frame a slot, keeping an asset in the slot it held for the
     * frame before. More than two video assets at once break the decoder budget.
     */
    public SlotPlan assignSlots(FrameSpec frame) {
        String[] current = primaryAssignments.assetIds;
        String[] previous = secondaryAssignments.assetIds;
        System.arraycopy(current, 0, previous, 0, current.length);
        LinkedHashMap<String, Integer> slots = new LinkedHashMap<>();
        for (DecodeRequest layer : frame.layers) {
            if ("video".equals(layer.trackType) && !slots.containsKey(layer.assetId)) {
                slots.put(layer.assetId, -1);
            }
        }
        if (slots.size() > current.length) {
            throw new BudgetExceededException("video_decoder_budget_exceeded");
        }
        String[] next = new String[current.length];
        for (int i = 0; i < previous.length; i++) {
            if (previous[i] != null && slots.containsKey(previous[i])) {
                next[i] = previous[i];
                slots.put(previous[i], i);
                decoderReuses++;
            }
        }
        for (Map.Entry<String, Integer> entry : slots.entrySet()) {
            if (entry.getValue() >= 0) {
                continue;
            }
            int free = next[0] == null ? 0 : 1;
            next[free] = entry.getKey();
            entry.setValue(free);
            decoderResets++;
        }
        System.arraycopy(next, 0, current, 0, next.length);
        framesRendered++;
        return new SlotPlan(slots);
    }

    public void snapshot() {
        stats.framesRendered = framesRendered;
        stats.decoderReuses = decoderReuses;
        stats.decoderResets = decoderResets;
        stats.peakEncoderInFlight = peakEncoderInFlight;
        stats.peakDecodeAhead = peakDecodeAhead;
        stats.peakFramesInFlight = peakFramesInFlight;
    }
}
