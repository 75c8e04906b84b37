/*
 * Control message sent from a client to an embedded device, addressed by source, target and topic
 * path and carrying a body. toMessage builds the topic from the packet type's value, the topic
 * path and a "/control" suffix, and uses this object encoded to JSON as the content.
 */
package unnamed;

@Serializable
public final class EmbeddedDeviceControlMessage implements Message2 {
    public static final EmbeddedDeviceControlMessageCompanion Companion = new EmbeddedDeviceControlMessageCompanion();

    public final String sourceId;

    public final String targetId;

    public final String topicPath;

    public final MessageBody body;

    public EmbeddedDeviceControlMessage(
            String sourceId,
            String targetId,
            String topicPath,
            MessageBody body) {
        Diagnostics.requireNonNull(sourceId, targetId, topicPath);
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.topicPath = topicPath;
        this.body = body;
    }

    public EmbeddedDeviceControlMessage(
            int seenFlags,
            String sourceId,
            String targetId,
            MessageBody body) {
        // all three serialized fields are required
        if (7 != (seenFlags & 7)) {
            SerializationUtils.throwMissing(seenFlags, 7, EmbeddedDeviceControlMessageSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.sourceId = sourceId;
        this.targetId = targetId;
        // The deserializing constructor always sets topicPath to an empty string, so toMessage
        // gives a decoded message the packet type's value followed by "//control" as its topic.
        this.topicPath = "";
        this.body = body;
    }

    @Override
    public final OutgoingMessage toMessage() {
        String topic = StringFormat.format(PacketType.FromClientToEmbeddedDevice.getValue(), "/", this.topicPath, "/control");
        JsonFormat json = JsonFormat.DEFAULT;
        json.getClass();
        JsonElement element =
                json.encodeToJsonElement((KSerializer) Companion.serializer(), this);
        return new OutgoingMessage(topic, "1", element);
    }
}
