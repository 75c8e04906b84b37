/*
 * Holds the counters of one export as plain mutable fields and turns them into the map sent as the
 * terminal event's "diagnostics" entry. exportPlan builds one with the ten-argument constructor,
 * copying the monitor's stats after its last snapshot. Failure paths and ExportResult's mask bit
 * 16 use the no-argument constructor instead, so every counter is zero.
 */
package com.melsatra.nv_video_editor;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Counters of one export, sent as the terminal event's diagnostics.
 */
public final class ExportStats {
    public long framesRendered;
    public long framesEncoded;
    public long samplesWritten;
    public long decoderSeeks;
    public long decoderReuses;
    public long decoderResets;
    public long droppedFrames;
    public int peakEncoderInFlight;
    public int peakDecodeAhead;
    public int peakFramesInFlight;

    public ExportStats() {
    }

    public ExportStats(long framesRendered, long framesEncoded, long samplesWritten, long decoderSeeks,
                       long decoderReuses, long decoderResets, long droppedFrames, int peakEncoderInFlight,
                       int peakDecodeAhead, int peakFramesInFlight) {
        this.framesRendered = framesRendered;
        this.framesEncoded = framesEncoded;
        this.samplesWritten = samplesWritten;
        this.decoderSeeks = decoderSeeks;
        this.decoderReuses = decoderReuses;
        this.decoderResets = decoderResets;
        this.droppedFrames = droppedFrames;
        this.peakEncoderInFlight = peakEncoderInFlight;
        this.peakDecodeAhead = peakDecodeAhead;
        this.peakFramesInFlight = peakFramesInFlight;
    }

    /**
     * Each key matches its field name. The values are boxed when the map is built, so changing a
     * field afterwards does not change a map already returned.
     */
    public Map toMap() {
        return MapsKt.mapOf(
                new Pair("framesRendered", framesRendered),
                new Pair("framesEncoded", framesEncoded),
                new Pair("samplesWritten", samplesWritten),
                new Pair("decoderSeeks", decoderSeeks),
                new Pair("decoderReuses", decoderReuses),
                new Pair("decoderResets", decoderResets),
                new Pair("droppedFrames", droppedFrames),
                new Pair("peakEncoderInFlight", peakEncoderInFlight),
                new Pair("peakDecodeAhead", peakDecodeAhead),
                new Pair("peakFramesInFlight", peakFramesInFlight)
        );
    }
}
