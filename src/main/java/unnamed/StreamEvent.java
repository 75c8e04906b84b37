/*
 * Serializable stream event that carries text and a time monitor; the direct constructor types it
 * as StreamTimeMonitor. The bitmask constructor serves deserialization and rejects input that
 * lacks any of its three fields.
 */
package unnamed;

@SerializableModel
public final class StreamEvent extends StreamEventBase {

    public static final StreamEventCompanion Companion = new StreamEventCompanion();
    public final String text;
    public final StreamTimeMonitor monitor;

    public StreamEvent(int seenFields, StreamType type, String text, StreamTimeMonitor monitor) {
        super(type);
        // all three serialized fields must be present
        if (7 != (seenFields & 7)) {
            // For example, seenFields 5 gives 5 & 7 = 5, which is not 7, so the missing-field
            // error is raised.
            SerializationErrors.throwMissingFields(seenFields, 7, StreamEventSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.text = text;
        this.monitor = monitor;
    }

    @Override
    public final String getText() {
        return this.text;
    }

    public StreamEvent(String text, StreamTimeMonitor monitor) {
        super(StreamType.StreamTimeMonitor, 0);
        this.text = text;
        this.monitor = monitor;
    }
}
