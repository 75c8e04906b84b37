package com.melsatra.nv_video_editor;

/**
 * The export loop's state and counters: the decoder slot of each video asset (primary) and the
 * texture slot of each image (secondary) in the current frame, what is in flight, the drain
 * thread's written samples, and the peaks that snapshot copies into stats.
 */
public final class ExportMonitor {
    public final ExportStats stats = new ExportStats();
    public final SlotIndexMap primaryAssignments = new SlotIndexMap();
    public final SlotIndexMap secondaryAssignments = new SlotIndexMap();
    public EncoderDrainThread drain;
    public boolean frameInFlight;
    public int peakEncoderInFlight;
    public int peakDecodeAhead;
    public int peakFramesInFlight;
    public long framesRendered;
    public long decoderReuses;
    public long decoderResets;

    /**
     * Gives the frame's video and image layers their slots; an asset keeps the slot it held for
     * the frame before. Answers the video slots.
     */
    public SlotIndexMap assignSlots(FrameSpec frame) {
        String[] previous = primaryAssignments.slots.clone();
        primaryAssignments.populateSlots(frame.layers, "video");
        secondaryAssignments.populateSlots(frame.layers, "image");
        for (int i = 0; i < previous.length; i++) {
            String assetId = primaryAssignments.slots[i];
            if (assetId != null && assetId.equals(previous[i])) {
                decoderReuses++;
            } else if (assetId != null) {
                decoderResets++;
            }
        }
        framesRendered++;
        return primaryAssignments;
    }

    public void snapshot() {
        stats.framesRendered = framesRendered;
        // Each sample the drain thread writes is one encoded frame.
        if (drain != null) {
            stats.framesEncoded = drain.writtenSamples;
            stats.samplesWritten = drain.writtenSamples;
        }
        stats.decoderReuses = decoderReuses;
        stats.decoderResets = decoderResets;
        stats.peakEncoderInFlight = peakEncoderInFlight;
        stats.peakDecodeAhead = peakDecodeAhead;
        stats.peakFramesInFlight = peakFramesInFlight;
    }
}
