/*
 * Appends encoded values to buffer as boxed bytes. Every integer and boolean write ends in
 * writeVInt, byte arrays are prefixed with their length, and strings are converted to bytes by
 * StringMatcher.q and then written as byte arrays. Out-of-range values are reported through
 * ErrorReporter.n, and nothing is appended for them.
 */
package unnamed;

import java.util.ArrayList;

public final class ProtoWriter {

    public final ArrayList buffer = new ArrayList<>();

    public final void writeBool(boolean b) {
        // Writes true as 1 and false as 0, one byte each.
        writeVInt(b ? 1L : 0L);
    }

    public final void writeBytes(byte[] bytes) {
        bytes.getClass();
        writeVInt(bytes.length);
        ByteListView view = new ByteListView(bytes, 0);
        buffer.addAll(view);
    }

    public final void writeString(String string) {
        string.getClass();
        byte[] bytes = StringMatcher.q(string);
        writeBytes(bytes);
    }

    /**
     * Accepts 0 to 65535 inclusive.
     */
    public final void writeUInt16(long j) {
        if (0L <= j && j < 0x10000L) {
            writeVInt(j);
        } else {
            ErrorReporter.n(Diagnostics.h(j, "uint16 value out of range: "));
        }
    }

    public final void writeUInt32(long j) {
        if (0L <= j && j < 0x100000000L) {
            writeVInt(j);
        } else {
            ErrorReporter.n(Diagnostics.h(j, "uint32 value out of range: "));
        }
    }

    public final void writeUInt8(int i) {
        if (0 <= i && i < 256) {
            writeVInt(i);
        } else {
            ErrorReporter.n(StringFormat.h(i, "uint8 value out of range: "));
        }
    }

    public final void writeVInt(long j) {
        // Emits 7 bits at a time, low bits first, setting the top bit on every byte except the
        // last. For example, 300 becomes 0xAC then 0x02, and 0 becomes a single 0x00.
        if (j >= 0) {
            ArrayList arrayList = new ArrayList();
            do {
                byte b = (byte) (j & 0x7f);
                j >>= 7;
                if (j == 0) {
                    arrayList.add(Byte.valueOf((byte) (b & 0x7f)));
                } else {
                    arrayList.add(Byte.valueOf((byte) (b | ~0x7f)));
                }
            } while (j != 0L);
            // The bytes are collected first and appended only after the loop ends.
            for (Byte b : (ArrayList<Byte>) arrayList) {
                b.getClass();
                buffer.add(b);
            }
        } else {
            ErrorReporter.n(Diagnostics.h(j, "VInt value must be non-negative: "));
        }
    }
}
