/*
 * Holds one parsed media playlist as immutable data. The constructor puts segments, trailing
 * parts, reports and markers into frozen collections, derives the total duration from the last
 * timed entry, and clamps the requested start offset into that duration. Every field is final, and
 * moveElementToFront returns the same object unchanged.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class PlaylistTimeline extends b56 {
    public final int type;
    public final long startTime;
    public final boolean preciseStart;
    public final boolean hasSequenceOffset;
    public final int sequenceOffset;
    public final long firstSequence;
    public final int formatVersion;
    public final long targetDuration;
    public final long partTargetDuration;
    public final boolean complete;
    public final boolean hasTimestamps;
    public final ProtectionData protection;
    public final FrozenList segments;
    public final FrozenList trailingParts;
    public final FrozenMap reports;
    public final FrozenList markers;
    public final long duration;
    public final long startOffset;
    public final boolean hasNonNegativeStartOffset;
    public final ControlSettings controlSettings;

    public PlaylistTimeline(int type, String uri, List tags, long requestedStartOffset, boolean preciseStart,
            long startTime, boolean hasSequenceOffset, int sequenceOffset, long firstSequence, int formatVersion,
            long targetDuration, long partTargetDuration, boolean independent, boolean complete,
            boolean hasTimestamps, ProtectionData protection, List segmentList, List partList,
            ControlSettings controlSettings, Map reportMap, List markerList) {
        // The uri, tags and independent flag go to the base class; the remaining parameters are
        // stored or derived here.
        super(uri, tags, independent);
        this.type = type;
        this.startTime = startTime;
        this.preciseStart = preciseStart;
        this.hasSequenceOffset = hasSequenceOffset;
        this.sequenceOffset = sequenceOffset;
        this.firstSequence = firstSequence;
        this.formatVersion = formatVersion;
        this.targetDuration = targetDuration;
        this.partTargetDuration = partTargetDuration;
        this.complete = complete;
        this.hasTimestamps = hasTimestamps;
        this.protection = protection;
        segments = FrozenList.copyOf(segmentList);
        this.trailingParts = FrozenList.copyOf(partList);
        reports = FrozenMap.copyOf(reportMap);
        markers = FrozenList.copyOf(markerList);
        // The playlist ends where its last part, or else its last segment, ends.
        if (!partList.isEmpty()) {
            // Example: a last part starting at 10000 with length 2000 gives a duration of 12000;
            // parts take priority even when segments also exist.
            TimedSpan last = (PlaylistPart) ListAccess.last(partList);
            this.duration = last.start + last.length;
        } else if (!segmentList.isEmpty()) {
            TimedSpan last = (PlaylistSegment) ListAccess.last(segmentList);
            this.duration = last.start + last.length;
        } else {
            this.duration = 0L;
        }
        // -9223372036854775807L marks an unset time; negative offsets count back from the end.
        long offset = -9223372036854775807L;
        // Example with duration 12000: a request of 5000 stays 5000, 15000 is clamped to 12000,
        // -3000 becomes 9000 and -20000 stops at 0; the unset marker is kept as it is.
        if (requestedStartOffset != -9223372036854775807L) {
            long end = this.duration;
            offset = requestedStartOffset >= 0L ? Math.min(end, requestedStartOffset)
                    : Math.max(0L, end + requestedStartOffset);
        }
        startOffset = offset;
        // True only for a non-negative request; the unset marker is negative, so an unset request
        // also leaves this false.
        hasNonNegativeStartOffset = requestedStartOffset >= 0L;
        this.controlSettings = controlSettings;
    }

    @Override
    public final Object moveElementToFront(List list) {
        return this;
    }
}
