/*
 * Reads Ogg page headers from an ExtractorInput into reusable fields and a 255-entry lace table.
 * readPageHeader fills type, granulePosition, pageSegmentCount, headerSize and bodySize for a page
 * starting at the current position. skipToPageHeader scans forward to such a position first.
 */
package unnamed;

import java.io.EOFException;

public final class OggPageReader {
    public int type;
    public long granulePosition;
    public int pageSegmentCount;
    public int headerSize;
    public int bodySize;
    public final int[] laceValues = new int[255];
    public final ParsableBuffer buffer = new ParsableBuffer(255);

    public final boolean readPageHeader(ExtractorInput input, boolean quiet) throws EOFException, ParserException {
        // Fields are zeroed first, so a false return never leaves values from an earlier page.
        this.type = 0;
        this.granulePosition = 0L;
        this.pageSegmentCount = 0;
        this.headerSize = 0;
        this.bodySize = 0;
        ParsableBuffer parsableBuffer = this.buffer;
        parsableBuffer.reset(27);
        boolean headerRead;
        try {
            headerRead = input.n(parsableBuffer.data, 0, 27, quiet);
        } catch (EOFException e) {
            // In quiet mode an EOFException becomes a false return instead of propagating.
            if (!quiet) {
                throw e;
            }
            headerRead = false;
        }
        // 0x5367674F is the "OggS" capture pattern read in little-endian order
        if (headerRead && parsableBuffer.readLittleEndianUnsignedInt() == 0x5367674FL) {
            // A nonzero revision byte throws only when not quiet; in quiet mode it falls through
            // to the false return.
            if (parsableBuffer.readUnsignedByte() != 0) {
                if (!quiet) {
                    throw ParserException.c("unsupported bit stream revision");
                }
            } else {
                this.type = parsableBuffer.readUnsignedByte();
                this.granulePosition = parsableBuffer.readLittleEndianLong();
                // Three 32-bit fields are read and dropped to reach the segment count byte at
                // offset 26.
                parsableBuffer.readLittleEndianUnsignedInt();
                parsableBuffer.readLittleEndianUnsignedInt();
                parsableBuffer.readLittleEndianUnsignedInt();
                int unsignedByte = parsableBuffer.readUnsignedByte();
                this.pageSegmentCount = unsignedByte;
                // headerSize is the 27 fixed bytes plus one lace byte per segment, and bodySize
                // sums the lace values: laces 255, 255 and 10 give headerSize 30 and bodySize 520.
                this.headerSize = unsignedByte + 27;
                parsableBuffer.reset(unsignedByte);
                boolean segmentsRead;
                try {
                    segmentsRead = input.n(parsableBuffer.data, 0, this.pageSegmentCount, quiet);
                } catch (EOFException e2) {
                    if (!quiet) {
                        throw e2;
                    }
                    segmentsRead = false;
                }
                if (segmentsRead) {
                    for (int i = 0; i < this.pageSegmentCount; i++) {
                        int laceValue = parsableBuffer.readUnsignedByte();
                        this.laceValues[i] = laceValue;
                        this.bodySize += laceValue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean skipToPageHeader(ExtractorInput input, long limit) {
        Assertions.e(input.getPosition() == input.o());
        ParsableBuffer parsableBuffer = this.buffer;
        parsableBuffer.reset(4);
        // A limit of -1 means no bound; otherwise scanning stops once fewer than four bytes remain
        // before limit. On a capture pattern match the method calls resetPeekPosition and returns
        // true; otherwise it calls w(1) and tries again.
        while (limit == -1L || input.getPosition() + 4L < limit) {
            boolean found = false;
            try {
                found = input.n(parsableBuffer.data, 0, 4, true);
            } catch (EOFException ignored) {
            }
            if (!found) {
                break;
            }
            parsableBuffer.setPosition(0);
            if (parsableBuffer.readLittleEndianUnsignedInt() == 0x5367674FL) {
                input.resetPeekPosition();
                return true;
            }
            input.w(1);
        }
        // With no match, bytes are skipped one at a time until limit is reached or skip returns
        // -1.
        while ((limit == -1L || input.getPosition() < limit) && input.skip(1) != -1) {
        }
        return false;
    }
}
