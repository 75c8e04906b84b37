/*
 * Serves the samples of an AssetKey track as a SampleStream: sampleTimesUs holds each sample's
 * time and readIndex points at the next one to hand out. readData delivers the downstream format
 * first, then one encoded chunk per call with its sample time. At the end of the times array it
 * returns -4 with flags 4 when lastChunk is false, and -3 when lastChunk is true. updateTrack
 * swaps in a new track and moves readIndex to a pending seek time if there is one, otherwise to
 * the search position of the last sample read.
 */
package unnamed;

public final class SampleQueue implements SampleStream
{
    public final VideoFormatInfo downstream;
    public AssetKey chunkTrack;
    public final AudioCodec sampleBuffer;
    public long pendingSeekTimeUs;
    public long[] sampleTimesUs;
    public boolean lastChunk;
    public boolean formatSent;
    public int readIndex;
    
    public SampleQueue(final AssetKey chunkTrack, final VideoFormatInfo downstream, final boolean updateTrack) {
        this.downstream = downstream;
        this.chunkTrack = chunkTrack;
        this.sampleBuffer = new AudioCodec(22);
        // -9223372036854775807, one above Long.MIN_VALUE, marks "no pending seek" here and in
        // updateTrack.
        this.pendingSeekTimeUs = -9223372036854775807L;
        this.sampleTimesUs = chunkTrack.offsets;
        // At this point readIndex is 0 and no seek is pending, so this call only records lastChunk
        // and reassigns the same track.
        this.updateTrack(chunkTrack, updateTrack);
    }
    
    @Override
    public void maybeThrowError() {
    }
    
    @Override
    public boolean isReady() {
        return true;
    }
    
    @Override
    public int skipData(final long positionUs) {
        // readIndex never moves backward: with readIndex 2, a search result of 5 skips 3 samples,
        // while a result of 1 keeps readIndex at 2 and returns 0.
        final int max = Math.max(this.readIndex, TimeUtils.binarySearch(this.sampleTimesUs, positionUs, true));
        final int result = max - this.readIndex;
        this.readIndex = max;
        return result;
    }
    
    @Override
    public int readData(final TypedHolder typedHolder, final DecoderInputBuffer decoderInputBuffer, final int flags) {
        final int readIndex = this.readIndex;
        final boolean atEnd = readIndex == this.sampleTimesUs.length;
        // Running out of samples while lastChunk is false ends the read with flags 4, even before
        // the format has been sent.
        if (atEnd && !this.lastChunk) {
            decoderInputBuffer.flags = 4;
            return -4;
        }
        // Flag bit 0x2, or a first call, returns the format (-5) instead of a sample and leaves
        // readIndex where it is.
        if ((flags & 0x2) != 0x0 || !this.formatSent) {
            typedHolder.secondary = this.downstream;
            this.formatSent = true;
            return -5;
        }
        if (atEnd) {
            return -3;
        }
        // With flag bit 0x1 set, readIndex stays put, so the same sample is returned again on the
        // next call.
        if ((flags & 0x1) == 0x0) {
            this.readIndex = readIndex + 1;
        }
        // Flag bit 0x4 skips copying the chunk bytes, while the time and flags are still set.
        if ((flags & 0x4) == 0x0) {
            final byte[] bytes = this.sampleBuffer.encode(this.chunkTrack.chunks[readIndex]);
            decoderInputBuffer.ensureSpaceForWrite(bytes.length);
            decoderInputBuffer.data.put(bytes);
        }
        decoderInputBuffer.timeUs = this.sampleTimesUs[readIndex];
        decoderInputBuffer.flags = 1;
        return -4;
    }
    
    public void updateTrack(final AssetKey key, final boolean lastChunk) {
        final int readIndex = this.readIndex;
        final long unset = -9223372036854775807L;
        // time of the last sample handed out before the track changes
        final long lastReadTimeUs = (readIndex == 0) ? unset : this.sampleTimesUs[readIndex - 1];
        this.lastChunk = lastChunk;
        this.chunkTrack = key;
        this.sampleTimesUs = key.offsets;
        final long pendingSeekTimeUs = this.pendingSeekTimeUs;
        // Without a pending seek, reading resumes at the search position of lastReadTimeUs in the
        // new times; if nothing has been read yet, readIndex is left unchanged.
        if (pendingSeekTimeUs == unset) {
            if (lastReadTimeUs != unset) {
                this.readIndex = TimeUtils.binarySearch(this.sampleTimesUs, lastReadTimeUs, false);
            }
            return;
        }
        final int index = TimeUtils.binarySearch(this.sampleTimesUs, pendingSeekTimeUs, true);
        this.readIndex = index;
        // The seek stays pending only when lastChunk is set and the search index equals the array
        // length, so a later updateTrack searches for it again.
        final boolean stayPending = this.lastChunk && index == this.sampleTimesUs.length;
        final long pendingSeekTimeUs2 = unset;
        if (stayPending) {
            this.pendingSeekTimeUs = pendingSeekTimeUs;
        }
        else {
            this.pendingSeekTimeUs = pendingSeekTimeUs2;
        }
    }
}
