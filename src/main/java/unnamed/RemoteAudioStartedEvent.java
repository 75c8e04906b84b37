/*
 * A stream event for remote audio start that carries a message. One constructor is used by
 * deserialization and the other creates the event directly with StreamType.RemoteAudioStarted.
 */
package unnamed;

@Serializable3
public final class RemoteAudioStartedEvent extends StreamEventBase {
    public static final SerializerCompanion Companion = new SerializerCompanion();
    public final String message;

    public RemoteAudioStartedEvent(int i, StreamType streamType, String str) {
        super(streamType);
        // Both low bits of the field-presence mask must be set. For example, mask 1 throws a
        // missing-field exception, while mask 3 stores str.
        if (3 == (i & 3)) {
            this.message = str;
        } else {
            PluginExceptions.throwMissingFieldException(i, 3, RemoteAudioStartedEventSerializer.INSTANCE.getDescriptor());
            throw null;
        }
    }

    @Override // unnamed.StreamEventBase
    public final String getMessage() {
        return this.message;
    }

    public RemoteAudioStartedEvent(String str) {
        super(StreamType.RemoteAudioStarted, 0);
        this.message = str;
    }
}
