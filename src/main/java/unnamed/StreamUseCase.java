/*
 * Wraps a single long for comparison by value. equals and hashCode depend only on that long, and
 * equalsImpl0 compares two raw longs without building wrappers.
 */
package unnamed;

public final class StreamUseCase {
    public final long value;

    public StreamUseCase(long j) {
        this.value = j;
    }

    public static final boolean equalsImpl0(long j, long j2) {
        return j == j2;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof StreamUseCase) && this.value == ((StreamUseCase) obj).value;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return "StreamUseCase(value=" + this.value + ")";
    }
}
