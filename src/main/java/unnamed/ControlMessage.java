/*
 * Serializable control message that turns itself into an OutgoingMessage. The topic is built from
 * its prefix, device type and session id, and the body is this message encoded as a JSON element
 * with the companion's serializer.
 */
package unnamed;

@Serializable3
public final class ControlMessage implements Message2 {
    public static final ControlMessageCompanion Companion = new ControlMessageCompanion();
    public final String deviceType;
    public final ControlPayload payload;
    public final String sessionId;
    public final String topicPrefix;

    public ControlMessage(int bits, ControlPayload payload) {
        // Bit 0 of bits marks the payload as present; without it the missing-field error is
        // raised. This path leaves all three strings empty.
        if (1 != (bits & 1)) {
            SerializationUtils.throwMissingFields(bits, 1, ControlMessageSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.topicPrefix = "";
        this.deviceType = "";
        this.sessionId = "";
        this.payload = payload;
    }

    @Override
    public final OutgoingMessage toEnvelope() {
        // When mn6.b holds for the prefix and device type, the embedded-device packet type is
        // used; otherwise the server one is used.
        String packetType = (mn6.b(this.topicPrefix, this.deviceType) ? PacketType.FromClientToEmbeddedDevice : PacketType.FromClientToServer).getValue();
        StringBuilder topicBuilder = Diagnostics.v(packetType, "/", this.topicPrefix, "_", this.sessionId);
        // The topic is the pieces given to Diagnostics.v followed by /control.
        topicBuilder.append("/control");
        String topic = topicBuilder.toString();
        JsonFormat jsonFormat = JsonFormat.DEFAULT;
        v77 encoded = jsonFormat.encodeToElement((xa7) Companion.serializer(), this);
        return new OutgoingMessage(topic, "1", encoded);
    }

    public ControlMessage(String topicPrefix, String deviceType, String sessionId, ControlPayload payload) {
        this.topicPrefix = topicPrefix;
        this.deviceType = deviceType;
        this.sessionId = sessionId;
        this.payload = payload;
    }
}
