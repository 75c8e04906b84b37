/*
 * Holds an optional Long timestamp that the seenMask constructor keeps only when bit 1 is set, so
 * seenMask 0 leaves it null; toString renders the object as JSON.
 */
package unnamed;

@Serializable3
public final class TimestampPayload {
    public static final TimestampPayloadCompanion Companion;
    public final Long timestamp;

    static {
        Companion = new TimestampPayloadCompanion();
    }

    public TimestampPayload(int seenMask, Long timestamp) {
        super();
        if ((seenMask & 1) == 0) {
            this.timestamp = null;
        } else {
            this.timestamp = timestamp;
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        JsonFormat json = JsonFormatHolder.JSON;
        return json.encodeToString((KSerializer) Companion.serializer(), this);
    }
}
