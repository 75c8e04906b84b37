/*
 * Detects and reads a raw stream of ADTS audio frames. sniff skips any leading ID3 tags, then
 * accepts the stream only if it finds several back-to-back frames within a bounded window. init
 * must run before read, because read uses the output that init stores and passes each chunk of up
 * to 2048 bytes to one shared AacReader. seek only clears the timestamp flag and records a time,
 * so the next read restamps the reader before feeding it.
 */
package unnamed;

/**
 * Extracts data from the ADTS container format.
 */
public final class AdtsExtractor implements Extractor {

    public final AacReader aacReader;
    public final ParsableBuffer sampleBuffer;
    public final ParsableBuffer headerBuffer;
    public final ParsableBitArray adtsScratchBits;

    public ExtractorOutput output;

    public boolean timestampSet;
    public long seekPosition;
    public boolean seekMapSent;
    public long syncPosition = -1;

    /**
     * The scratch bit array wraps the header buffer's own byte array, so bytes peeked into
     * headerBuffer.data can be read bit by bit without copying.
     */
    public AdtsExtractor(int typeCode) {
        this.aacReader     = new AacReader(null, "audio/mp4a-latm", 0, true);
        this.sampleBuffer  = new ParsableBuffer(2048);
        this.headerBuffer  = new ParsableBuffer(10);
        byte[] headerData = this.headerBuffer.data;
        this.adtsScratchBits = new ParsableBitArray(headerData, headerData.length);
    }

    @Override
    public final void seek(long position, long timeUs) {
        this.timestampSet  = false;
        this.aacReader.seek();
        // Despite the field name, this holds the seek time in microseconds; the byte position
        // argument is not kept.
        this.seekPosition  = timeUs;
    }

    @Override
    public final int read(ExtractorInput input, ConfigImpl param) {
        // Throws NullPointerException if init has not stored an output yet.
        output.getClass();
        input.getLength();
        int bytesRead = input.read(sampleBuffer.data, 0, 2048);
        boolean eof   = (bytesRead == -1);

        if (!seekMapSent) {
            // Duration is unknown, so the stream is not seekable.
            output.seekMap(new UnseekableSeekMap(-9223372036854775807L));
            seekMapSent = true;
        }

        // End of input is reported only after the seek map has gone out, so even an empty stream
        // publishes one.
        if (eof) {
            return -1;
        }

        sampleBuffer.setPosition(0);
        // The limit keeps the reader from consuming stale bytes left over from an earlier, longer
        // read.
        sampleBuffer.setLimit(bytesRead);

        // Runs once after construction and once after each seek, so the reader's clock starts at
        // the seek time; later reads leave timeUs alone.
        if (!timestampSet) {
            aacReader.timeUs = seekPosition;
            timestampSet = true;
        }
        aacReader.consume(sampleBuffer);
        return 0;
    }

    @Override
    public final boolean sniff(ExtractorInput input) {
        int totalId3Size = 0;

        // Skip any leading ID3 tags.
        while (true) {
            input.a(0, 10, this.headerBuffer.data);

            this.headerBuffer.setPosition(0);
            if (this.headerBuffer.readUnsignedInt24() != 4801587) {
                break;
            }

            this.headerBuffer.skipBytes(3);
            // The size sits after the 3-byte marker and 3 skipped bytes and excludes the 10-byte
            // header, so a tag of size 100 adds 110 to totalId3Size while the peek advances only
            // the 100 body bytes.
            int tagSize = this.headerBuffer.readSynchSafeInt();
            int entrySize = 10 + tagSize;
            totalId3Size += entrySize;
            input.advancePeekPosition(tagSize);
        }

        input.resetPeekPosition();
        input.advancePeekPosition(totalId3Size);

        if (this.syncPosition == -1) {
            // Set only on the first sniff; later calls keep that first offset.
            this.syncPosition = totalId3Size;
        }

        int validFrameCount = 0;
        int searchPosition = totalId3Size;
        int totalValidFrameLength = 0;

        // Look for several consecutive ADTS frames within the search window.
        while (true) {
            // sniff therefore needs a PeekableExtractorInput; any other input fails with
            // ClassCastException.
            PeekableExtractorInput peekInput = (PeekableExtractorInput) input;
            peekInput.peekFully(this.headerBuffer.data, 0, 2, false);
            this.headerBuffer.setPosition(0);

            // The mask 0xFFF6 keeps the top twelve bits plus bits 2 and 1; matching 0xFFF0
            // requires those twelve bits to be ones and bits 2 and 1 to be zero, while bits 3 and
            // 0 may be anything.
            boolean isSyncWord = (this.headerBuffer.readUnsignedShort() & 65526) == 65520;
            if (isSyncWord) {
                validFrameCount++;
                // The test runs before this frame's length is added: three 100-byte frames give
                // 300 > 188, so the fourth sync word returns true.
                if (validFrameCount >= 4 && totalValidFrameLength > 188) {
                    return true;
                }

                // These four bytes follow the two just peeked, so bit 14 here is bit 30 of the
                // frame header, and the 13 bits read give the frame length counted from the
                // frame's first byte.
                peekInput.peekFully(this.headerBuffer.data, 0, 4, false);
                ParsableBitArray bits = this.adtsScratchBits;
                bits.setPosition(14);
                int frameSize = bits.readBits(13);

                // A length of six or less cannot even cover the bytes already peeked, so it counts
                // as a false sync.
                if (frameSize > 6) {
                    peekInput.advancePeekPosition(frameSize - 6, false);
                    totalValidFrameLength += frameSize;
                } else {
                    searchPosition++;
                    // Rewind the peek position and retry one byte further on.
                    peekInput.peekBufferPosition = 0;
                    peekInput.advancePeekPosition(searchPosition, false);
                    validFrameCount = 0;
                    totalValidFrameLength = 0;
                }
            } else {
                // The same restart as for a bad length: peeking is rewound and moved to
                // searchPosition, which already includes the ID3 bytes, and both counters reset.
                searchPosition++;
                peekInput.peekBufferPosition = 0;
                peekInput.advancePeekPosition(searchPosition, false);
                validFrameCount = 0;
                totalValidFrameLength = 0;
            }

            // Only rejected start bytes move searchPosition, so frames that are skipped
            // successfully do not count toward this 8192-byte limit.
            if (searchPosition - totalId3Size >= 8192) {
                return false;
            }
        }
    }

    @Override
    public final void init(ExtractorOutput output) {
        this.output = output;
        AudioFormatConfig formatConfig = new AudioFormatConfig(0, 1);
        this.aacReader.createTracks(output, formatConfig);
        // endTracks follows straight after the reader creates its tracks, so this extractor
        // declares no other tracks.
        output.endTracks();
    }

    @Override
    public final void release() {
    }
}
