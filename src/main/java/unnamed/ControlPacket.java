/*
 * Control message that carries a payload plus sender, receiver and channel strings; it can be
 * serialized and turned into a publish message. toPublishMessage builds the topic from the routing
 * direction, the sender and the channel, and JSON-encodes the whole packet as the body. The
 * deserializing constructor requires the payload and sets the three routing strings to empty.
 */
package unnamed;

@Serializable
public final class ControlPacket implements Publishable {
    public static final ControlPacketCompanion Companion = new ControlPacketCompanion();
    public final String sender;
    public final String receiver;
    public final String channel;
    public final ControlPayload payload;

    /**
     * seen is the bit mask of fields present in the input. Bit 1 is the payload; if it is missing,
     * the missing-field exception is raised.
     */
    public ControlPacket(int seen, ControlPayload payload) {
        if (1 != (seen & 1)) {
            PluginExceptions.throwMissingFieldException(seen, 1, ControlPacketSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.sender = "";
        this.receiver = "";
        this.channel = "";
        this.payload = payload;
    }

    @Override
    public final PublishMessage toPublishMessage() {
        // If sender and receiver are equal, the embedded-device direction is used; otherwise the
        // server direction is used.
        String receiver = this.receiver;
        String sender = this.sender;
        // topic: <direction>/<sender>_<channel>/control
        String topic = Diagnostics.builderOf((ObjectUtils.areEqual(sender, receiver) ? RoutingDirection.FromClientToEmbeddedDevice : RoutingDirection.FromClientToServer).getValue(), "/", sender,
                "_", this.channel).append("/control").toString();
        Json json = Json.Default;
        JsonElement element = json.encodeToJsonElement((KSerializer) Companion.serializer(), this);
        return new PublishMessage(topic, "1", element);
    }

    public ControlPacket(String sender, String receiver, String channel, ControlPayload payload) {
        this.sender = sender;
        this.receiver = receiver;
        this.channel = channel;
        this.payload = payload;
    }
}
