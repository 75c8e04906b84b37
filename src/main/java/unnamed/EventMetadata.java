/*
 * Immutable value that pairs a session id and a timestamp with a map of extra keys, with equals,
 * hashCode and toString covering all three fields.
 */
package unnamed;

import java.util.Map;

public final class EventMetadata {
    public final String sessionId;
    public final long timestamp;

    public final Map additionalCustomKeys;

    public EventMetadata(String sessionId, Map additionalCustomKeys, long timestamp) {
        // The map must not be null, because getClass throws on null here.
        additionalCustomKeys.getClass();
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.additionalCustomKeys = additionalCustomKeys;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        boolean equals = false;
        if (other instanceof EventMetadata) {
            EventMetadata that = (EventMetadata) other;
            // The maps are compared only after the session id and the timestamp match.
            if (this.sessionId.equals(that.sessionId) && this.timestamp == that.timestamp) {
                equals = ObjectUtils.areEqual(this.additionalCustomKeys, that.additionalCustomKeys);
            }
            return equals;
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // The session id's hash times 31 is combined with the timestamp through Log2.hashWithLong,
        // and the map's hash is added last.
        int result = Log2.hashWithLong(this.sessionId.hashCode() * 31, 31, this.timestamp);
        return this.additionalCustomKeys.hashCode() + result;
    }

    @Override
    public String toString() {
        return "EventMetadata(sessionId=" + this.sessionId + ", timestamp=" + this.timestamp + ", additionalCustomKeys=" + this.additionalCustomKeys + ")";
    }
}
