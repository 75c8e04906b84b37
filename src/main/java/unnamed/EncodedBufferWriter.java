/*
 * Deferred task that writes one encoded MediaCodec output buffer to a track of the muxer held by
 * the owning provider. The constructor captures the track index, the buffer and its buffer info.
 * invoke converts the codec flags to sample flags and passes the size, flags and presentation time
 * to the track writer. A MuxerException goes to the error handler, and the result is then null
 * instead of Unit.
 */
package unnamed;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import kotlin.Unit;

public final class EncodedBufferWriter implements KeyProvider {
    public final SwitchingProvider owner;
    public final ByteBuffer buffer;
    public final MediaCodec.BufferInfo bufferInfo;
    public final int trackIndex;

    public EncodedBufferWriter(SwitchingProvider switchingProvider, int trackIndex, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        this.owner = switchingProvider;
        this.trackIndex = trackIndex;
        this.buffer = byteBuffer;
        this.bufferInfo = bufferInfo;
    }

    @Override
    public final Object invoke() {
        int i = this.trackIndex;
        ByteBuffer byteBuffer = this.buffer;
        MediaCodec.BufferInfo bufferInfo = this.bufferInfo;
        MuxerWrapper muxerWrapper = (MuxerWrapper) this.owner.target;
        // The muxer's session must exist before any sample is written.
        Checks.checkNotNull(muxerWrapper.session);
        try {
            if (false) {
                throw (MuxerException) null;
            }
            TrackWriter trackWriter = (TrackWriter) muxerWrapper.writer;
            long presentationTimeUs = bufferInfo.presentationTimeUs;
            int size = bufferInfo.size;
            int flags = bufferInfo.flags;
            String libraryTag = LibraryInfo.TAG;
            // keep only the key-frame (1) and end-of-stream (4) flags
            int sampleFlags = 1;
            if ((flags & 1) != 1) {
                sampleFlags = 0;
            }
            // For example, flags 5 (key frame plus end of stream) stay 5, while flags 2 become 0
            // because only bits 1 and 4 survive.
            int mappedFlags = (flags & 4) == 4 ? sampleFlags | 4 : sampleFlags;
            trackWriter.write(i, byteBuffer, new SampleInfo(size, mappedFlags, presentationTimeUs));
        } catch (MuxerException e) {
            Errors.handleException(e);
            return null;
        }
        return Unit.INSTANCE;
    }
}
