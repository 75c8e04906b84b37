/*
 * Contract for a selection of tracks drawn from one TrackGroup. Implementations map selection
 * indices to formats and to indices within the group, track the current choice and its reason, and
 * blacklist entries for a duration. They also react to enabling, playback speed and buffered-queue
 * updates. onEnabled and onDisabled default to doing nothing, and shouldUpdate defaults to false.
 */
package unnamed;

import java.util.List;

public interface TrackSelection {
    public boolean blacklist(int index, long durationMs);

    public int evaluateQueueSize(long playbackPositionUs, List queue);

    public int getFormatIndex(int index);

    public VideoFormatInfo getFormat(int track);

    public Object getSelectionData();

    public int getNextIndex(int index);

    public TrackGroup getTrackGroup();

    public int getSelectedIndexInTrackGroup();

    public VideoFormatInfo getSelectedFormat();

    public int getSelectedIndex();

    public int getSelectionReason();

    public int indexOf(VideoFormatInfo videoFormatInfo);

    public boolean isBlacklisted(int index, long blacklistDurationMs);

    public int length();

    public default void onDisabled() {
    }

    public default void onEnabled() {
    }

    /**
     * By default the selection never asks for an update on a new chunk.
     */
    public default boolean shouldUpdate(long nowMs, MediaChunkInfo chunk, List queue) {
        return false;
    }

    public void onPlaybackSpeed(float playbackSpeed);

    public void release();

    public void setEnabled(boolean enabled);

    public void disable();

    public void updateSelectedTrack(long bufferedDurationUs, long availableDurationUs, long queueSize, List queue, MediaChunkIterator[] mediaChunkIterators);
}
