/*
 * Serializer for RemoteVideoStartedEvent with four required elements: event type, channel id,
 * width and height. serialize writes them into one structure. deserialize reads the elements in
 * whatever order the decoder yields and records which ones arrived in a bitmask passed to the
 * event constructor. childSerializers lists one serializer per element index.
 */
package unnamed;

public final class RemoteVideoStartedSerializer implements GeneratedSerializer {
    public static final RemoteVideoStartedSerializer INSTANCE = new RemoteVideoStartedSerializer();
    /**
     * Built once in the static block; the false flags mark every element as not optional.
     */
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventRemoteVideoStarted", INSTANCE, 4);
        generatedDescriptor.addElement("eventType", false);
        generatedDescriptor.addElement("channelId", false);
        generatedDescriptor.addElement("width", false);
        generatedDescriptor.addElement("height", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        RemoteVideoStartedEvent remoteVideoStartedEvent = (RemoteVideoStartedEvent) obj;
        remoteVideoStartedEvent.getClass();
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
        // Element 0 is not written here; StreamEventBase.writeSelf handles the inherited part
        // before elements 1 to 3 follow.
        StreamEventBase.writeSelf(remoteVideoStartedEvent, composite, serialDescriptor);
        composite.encodeStringElement(serialDescriptor, 1, remoteVideoStartedEvent.channelId);
        composite.v(2, remoteVideoStartedEvent.width, serialDescriptor);
        composite.v(3, remoteVideoStartedEvent.height, serialDescriptor);
        composite.endStructure(serialDescriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        // The order must match the descriptor indices: 0 event type, 1 channel id, 2 width, 3
        // height.
        return new KSerializer[]{EventType.Serializer, StringSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
        EventType eventType = null;
        String channelId = null;
        boolean reading = true;
        // One bit per element index: all four present gives 1|2|4|8 = 15, while a missing height
        // leaves 7.
        int seen = 0;
        int width = 0;
        int height = 0;
        // Reads until decodeElementIndex returns -1. An index outside 0 to 3 goes to
        // DecodeErrors.unknownIndex and null is returned.
        while (reading) {
            int index = composite.decodeElementIndex(serialDescriptor);
            if (index != -1) {
                if (index == 0) {
                    // The current eventType is passed to the element decoder as the previous
                    // value.
                    eventType = (EventType) composite.decodeSerializableElement(serialDescriptor, 0, EventType.Serializer, eventType);
                    seen |= 1;
                } else if (index == 1) {
                    channelId = composite.decodeStringElement(serialDescriptor, 1);
                    seen |= 2;
                } else if (index == 2) {
                    width = composite.decodeIntElement(serialDescriptor, 2);
                    seen |= 4;
                } else if (index == 3) {
                    height = composite.decodeIntElement(serialDescriptor, 3);
                    seen |= 8;
                } else {
                    DecodeErrors.unknownIndex(index);
                    return null;
                }
            } else {
                reading = false;
            }
        }
        composite.endStructure(serialDescriptor);
        return new RemoteVideoStartedEvent(seen, eventType, channelId, width, height);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
