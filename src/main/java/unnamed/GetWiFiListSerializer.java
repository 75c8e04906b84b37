/*
 * Writes and reads a Wi-Fi list command as a structure of two required strings, token and
 * username. serialize writes them at indices 0 and 1. deserialize loops over the indices the
 * decoder reports until it returns -1, stores each value and sets one bit per field. It then hands
 * that mask to the command's constructor, which checks which fields arrived.
 */
package unnamed;

public final class GetWiFiListSerializer implements GeneratedSerializer {
    public static final GetWiFiListSerializer INSTANCE = new GetWiFiListSerializer();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.iot.packets.cmd.IoTGetWiFiListV2CMD", INSTANCE, 2);
        generatedDescriptor.addElement("token", false);
        generatedDescriptor.addElement("username", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        IoTGetWiFiListV2CMD command = (IoTGetWiFiListV2CMD) value;
        SerialDescriptor descriptor = GetWiFiListSerializer.descriptor;
        CompositeEncoder output = encoder.beginStructure(descriptor);
        output.encodeStringElement(descriptor, 0, command.token);
        output.encodeStringElement(descriptor, 1, command.username);
        output.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        KSerializer[] serializers = new KSerializer[2];
        // Both elements share the string serializer, listed in descriptor order.
        serializers[1] = serializers[0] = StringSerializer.INSTANCE;
        return serializers;
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor = GetWiFiListSerializer.descriptor;
        CompositeDecoder input = decoder.beginStructure(descriptor);
        int reading = 1;
        int seen = 0;
        String token = null;
        String username = null;
        // Elements may arrive in any order. Index 0 sets bit 1 and index 1 sets bit 2, so reading
        // both gives seen 3.
        while (reading != 0) {
            int index = input.decodeElementIndex(descriptor);
            if (index != -1) {
                if (index != 0) {
                    if (index == 1) {
                        username = input.decodeStringElement(descriptor, 1);
                        seen |= 2;
                        continue;
                    }
                    // An index other than 0, 1 or -1 is reported as unknown, and null is returned
                    // without ending the structure.
                    SerializationErrors.unknownField(index);
                    return null;
                }
                token = input.decodeStringElement(descriptor, 0);
                seen |= 1;
                continue;
            }
            reading = 0;
        }
        input.endStructure(descriptor);
        return new IoTGetWiFiListV2CMD(seen, token, username);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
