/*
 * Converts DeviceSharingRelationshipApprovalData to and from a kotlinx.serialization structure of
 * eight string elements. One shared descriptor, built once in the static block, fixes each
 * element's name and index. serialize writes elements by those indices, and childSerializers lists
 * one serializer per index. deserialize reads elements in whatever order the decoder reports them
 * and records which ones arrived in a bitmask before building the data object.
 */
package unnamed;

public final class DeviceSharingRelationshipApprovalSerializer implements GeneratedSerializer {
    /**
     * Initialized before the static block runs, so the descriptor can take this instance as its
     * owner.
     */
    public static final DeviceSharingRelationshipApprovalSerializer INSTANCE = new DeviceSharingRelationshipApprovalSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // Indices 0 to 7 follow the addElement order below; the final true marks description and
        // region as optional and the other six as required.
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.device.DeviceSharingRelationshipApproval", INSTANCE, 8);
        serialDescriptor.addElement("id", false);
        serialDescriptor.addElement("targetId", false);
        serialDescriptor.addElement("serialNumber", false);
        serialDescriptor.addElement("shareId", false);
        serialDescriptor.addElement("deviceName", false);
        serialDescriptor.addElement("userName", false);
        serialDescriptor.addElement("description", true);
        serialDescriptor.addElement("region", true);
        descriptor = serialDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        DeviceSharingRelationshipApprovalData self = (DeviceSharingRelationshipApprovalData) value;
        SerialDescriptor serialDesc = descriptor;
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        String id = self.id;
        String region = self.region;
        String description = self.description;
        output.encodeStringElement(serialDesc, 0, id);
        output.encodeStringElement(serialDesc, 1, self.targetId);
        output.encodeStringElement(serialDesc, 2, self.serialNumber);
        output.encodeStringElement(serialDesc, 3, self.shareId);
        output.encodeStringElement(serialDesc, 4, self.deviceName);
        output.encodeStringElement(serialDesc, 5, self.userName);
        // An optional element is written only when output.f(serialDesc) returns true or its value
        // is non-null, so otherwise a null description is left out of the output.
        if (output.f(serialDesc) || description != null) {
            output.encodeNullableSerializableElement(serialDesc, 6, StringSerializer.INSTANCE, description);
        }
        if (output.f(serialDesc) || region != null) {
            output.encodeNullableSerializableElement(serialDesc, 7, StringSerializer.INSTANCE, region);
        }
        output.endStructure(serialDesc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        KSerializer descriptionSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
        KSerializer regionSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
        // Array positions must match the descriptor indices; only the last two accept null values.
        return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, descriptionSerializer, regionSerializer};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDesc = descriptor;
        CompositeDecoder input = decoder.beginStructure(serialDesc);
        boolean running = true;
        // Bit i is set once element i has been read; for example, input holding only id and region
        // leaves bitmask at 1 | 128 = 129.
        int bitmask = 0;
        String id = null;
        String targetId = null;
        String serialNumber = null;
        String shareId = null;
        String deviceName = null;
        String userName = null;
        String description = null;
        String region = null;
        while (running) {
            // Returns -1 when the structure has no more elements, which ends the loop.
            int idx = input.decodeElementIndex(serialDesc);
            switch (idx) {
                case -1:
                    running = false;
                    break;
                case 0:
                    id = input.decodeStringElement(serialDesc, 0);
                    bitmask |= 1;
                    break;
                case 1:
                    targetId = input.decodeStringElement(serialDesc, 1);
                    bitmask |= 2;
                    break;
                case 2:
                    serialNumber = input.decodeStringElement(serialDesc, 2);
                    bitmask |= 4;
                    break;
                case 3:
                    shareId = input.decodeStringElement(serialDesc, 3);
                    bitmask |= 8;
                    break;
                case 4:
                    deviceName = input.decodeStringElement(serialDesc, 4);
                    bitmask |= 16;
                    break;
                case 5:
                    userName = input.decodeStringElement(serialDesc, 5);
                    bitmask |= 32;
                    break;
                case 6:
                    // The current value is passed in as the previous one, so a repeated index is
                    // decoded with the earlier result available.
                    description = (String) input.decodeNullableSerializableElement(serialDesc, 6, StringSerializer.INSTANCE, description);
                    bitmask |= 64;
                    break;
                case 7:
                    region = (String) input.decodeNullableSerializableElement(serialDesc, 7, StringSerializer.INSTANCE, region);
                    bitmask |= 128;
                    break;
                default:
                    // Any index outside 0 to 7 goes to SerializationFailures.unknownIndex; if that
                    // call returns, deserialize returns null.
                    SerializationFailures.unknownIndex(idx);
                    return null;
            }
        }
        input.endStructure(serialDesc);
        // Elements that never appeared are still null here, and the bitmask passed with them
        // records which indices were present.
        return new DeviceSharingRelationshipApprovalData(bitmask, id, targetId, serialNumber, shareId, deviceName, userName, description, region);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
