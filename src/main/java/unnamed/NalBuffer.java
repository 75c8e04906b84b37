/*
 * Collects byte ranges into a growable array while capture is active. verify starts capture when
 * the counters match, append adds data, rollback trims the data and ends capture, and advance
 * moves the counter.
 */
package unnamed;

import java.util.Arrays;

public final class NalBuffer {
    public int counter;
    public boolean active;
    public boolean ended;
    public Object data;
    public int size;

    public NalBuffer(int counter) {
        this.counter = counter;

        // Bytes 0, 1 and 2 start as 0, 0 and 1. verify resets size to 3, which keeps those bytes
        // ahead of any appended data.
        byte[] buffer = new byte[131];
        this.data = buffer;
        buffer[2] = 1;
    }

    public void append(int start, int end, byte[] sourceData) {
        if (!this.active) {
            return;
        }

        int size = end - start;
        byte[] data = (byte[])this.data;
        int capacity = data.length;
        int requiredSize = this.size + size;
        // The array grows to twice the needed size: 50 bytes added at size 100 on a 131-byte array
        // allocate 300 bytes.
        if (capacity < requiredSize) {
            this.data = Arrays.copyOf(data, requiredSize * 2);
        }
        System.arraycopy(sourceData, start, (byte[])this.data, this.size, size);
        this.size += size;
    }

    public boolean rollback(int value) {
        if (!this.active) {
            return false;
        } else {
            this.size -= value;
            this.active = false;
            this.ended = true;
            return true;
        }
    }

    public void advance(int value) {
        this.active |= value > 0;
        this.counter += value;
    }

    public void reset() {
        this.active = false;
        this.ended = false;
    }

    public void verify(int counter) {
        // Capture must not already be active. It starts only when the given counter equals
        // this.counter.
        Checks.checkState(!this.active);
        this.active = counter == this.counter;
        if (this.active) {
            this.size = 3;
            this.ended = false;
        }
    }

    public NalBuffer(BufferSource source) {
        this.data = source;
    }
}
