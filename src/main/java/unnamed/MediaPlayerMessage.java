/*
 * A serializable message that pairs a type with a payload map. Both are required, so the mask
 * constructor throws unless bits 0 and 1 are both set.
 */
package unnamed;

import java.util.Map;

@Serializable
public final class MediaPlayerMessage {
    public static final MediaPlayerMessageCompanion Companion = new MediaPlayerMessageCompanion();
    public final MediaPlayerMessageType type;
    public final Map payload;
    /**
     * Lazily created serializers for type at index 0 and payload at index 1.
     */
    public static final Lazy[] childSerializers = {Lazies.lazy(LazyThreadSafetyMode.PUBLICATION, new LazySerializerFactory(29)), Lazies.lazy(LazyThreadSafetyMode.PUBLICATION, new PayloadSerializerFactory(0))};

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaPlayerMessage)) {
            return false;
        }
        MediaPlayerMessage mediaPlayerMessage = (MediaPlayerMessage) obj;
        // type is compared by identity, payload by equals.
        if (this.type != mediaPlayerMessage.type) {
            return false;
        }
        return ObjectUtils.areEqual(this.payload, mediaPlayerMessage.payload);
    }

    @Override
    public final int hashCode() {
        return this.payload.hashCode() + (this.type.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Renders the message through JsonFormatHolder.INSTANCE with the companion's serializer,
        // rather than listing the fields.
        JsonFormat jsonFormat = JsonFormatHolder.INSTANCE;
        KSerializer serializer = (KSerializer) Companion.serializer();
        return jsonFormat.stringify(serializer, this);
    }

    public MediaPlayerMessage(MediaPlayerMessageType mediaPlayerMessageType, Map map) {
        this.type = mediaPlayerMessageType;
        this.payload = map;
    }

    public MediaPlayerMessage(int i, MediaPlayerMessageType mediaPlayerMessageType, Map map) {
        // Example: mask 1 means payload was never read, so throwMissingFields is called.
        if (3 == (i & 3)) {
            this.type = mediaPlayerMessageType;
            this.payload = map;
        } else {
            SerializationUtils.throwMissingFields(i, 3, MediaPlayerMessageSerializer.INSTANCE.getDescriptor());
            throw null;
        }
    }
}
