/*
 * Immutable pair of a cached value, which may be null, and the timestamp that CacheStore's default
 * isExpired subtracts from the current clock reading.
 */
package app.device7;

public final class CacheEntry {
    public final Object value;
    public final long timestamp;

    public CacheEntry(Object value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public final Object getValue() {
        return value;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
