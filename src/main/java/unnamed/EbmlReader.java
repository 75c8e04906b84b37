/*
 * Holds an 8-byte scratch buffer, a stack and counters, and reads big-endian integers of up to
 * eight bytes from an ExtractorInput.
 */
package unnamed;

import java.util.ArrayDeque;

public final class EbmlReader {
    public EbmlListener listener;
    public int state;
    public int depth;
    public long elementSize;
    public final byte[] scratch;
    public final ArrayDeque stack;
    public final VarintPool pool;

    public EbmlReader() {
        super();
        this.scratch = new byte[8];
        this.stack = new ArrayDeque();
        this.pool = new VarintPool();
    }

    public final long readBigEndianLong(ExtractorInput extractorInput, int length) {
        byte[] scratch = this.scratch;
        extractorInput.readFully(scratch, 0, length);
        long l = 0L;
        for (int i = 0; i < length; i++) {
            // Masking with 0xff stops sign extension, so the bytes 0x01 0x02 give 258.
            l = l << 8 | scratch[i] & 0xff;
        }
        return l;
    }
}
