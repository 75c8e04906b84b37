/*
 * Accumulates long values in a growable array whose first size slots are live; build copies
 * exactly those slots into a LongArray.
 */
package unnamed;

import java.util.Arrays;

public final class LongArrayBuilder extends ByteArrayBuilder {
    public long[] values;
    public int size;

    @Override
    public final Object build() {
        long[] longVals = Arrays.copyOf(values, size);
        return new LongArray(longVals);
    }

    @Override
    public final void ensureCapacity(int minCapacity) {
        long[] arr = values;
        if (arr.length < minCapacity) {
            int currentCapacity = arr.length;
            // Capacity doubles but never falls short of the request. Length 4 with minCapacity 5
            // grows to 8, length 4 with minCapacity 20 grows to 20, and length 0 always takes
            // minCapacity.
            int newCapacity = currentCapacity * 2;
            if (minCapacity >= newCapacity) {
                newCapacity = minCapacity;
            }
            values = Arrays.copyOf(arr, newCapacity);
        }
    }

    @Override
    public final int size() {
        return size;
    }
}
