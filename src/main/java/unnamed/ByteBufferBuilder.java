/*
 * Growable byte array whose a() wraps a copy trimmed to exactly size bytes in an arb.
 */
package unnamed;

import java.util.Arrays;

public final class ByteBufferBuilder extends qp9 {
    public byte[] data;
    public int size;

    @Override
    public final Object a() {
        byte[] bytes = this.data;
        int count = this.size;
        return new arb(Arrays.copyOf(bytes, count));
    }

    @Override
    public final void b(int n) {
        // Grows to the larger of n and double the length. A length of 8 with n 10 gives 16; with n
        // 20 it gives 20.
        if (this.data.length < n) {
            int doubled = this.data.length * 2;
            this.data = Arrays.copyOf(this.data, n < doubled ? doubled : n);
        }
    }

    @Override
    public final int d() {
        return this.size;
    }
}
