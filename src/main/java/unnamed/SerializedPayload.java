/*
 * Pairs optional message metadata with a required payload for serialization. toString renders the
 * pair as JSON through the default JsonFormat.
 */
package unnamed;

@Serializable3
public final class SerializedPayload {
    public static final SerializerCompanionThree Companion = new SerializerCompanionThree();
    public final ReturnResult payload;

    public final MessageMetadata metadata;

    public SerializedPayload(int i, MessageMetadata metadata, ReturnResult eventCenter) {
        // The 2 bit of the presence mask marks the payload and is required. The 1 bit marks
        // metadata, which is set to null when absent: mask 2 gives null metadata, while mask 3
        // keeps it.
        if (2 == (i & 2)) {
            if ((i & 1) == 0) {
                this.metadata = null;
            } else {
                this.metadata = metadata;
            }
            this.payload = eventCenter;
            return;
        }
        PluginExceptions.throwMissingFieldException(i, 2, SerializedPayloadSerializer.INSTANCE.getDescriptor());
        throw null;
    }

    @Override
    public final String toString() {
        JsonFormat json = JsonFormatHolder.DEFAULT;
        json.getClass();
        return json.encodeToString((xa7) Companion.serializer(), this);
    }

    public SerializedPayload(MessageMetadata metadata, ReturnResult eventCenter) {
        // The payload must not be null, but metadata may be.
        eventCenter.getClass();
        this.metadata = metadata;
        this.payload = eventCenter;
    }
}
