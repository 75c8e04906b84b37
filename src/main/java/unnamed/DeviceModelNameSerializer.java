/*
 * Writes and reads a device model name as a structure of three elements: name, display name and a
 * placeholder flag. serialize always writes both strings, but writes the flag only when the
 * encoder asks for defaults or the flag differs from its derived default. deserialize reads
 * elements in whatever order the decoder reports them and sets one bit for each element seen. It
 * then passes that mask to the model's constructor, which deals with missing fields.
 */
package unnamed;

public final class DeviceModelNameSerializer implements GeneratedSerializer {
    public static final DeviceModelNameSerializer INSTANCE = new DeviceModelNameSerializer();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.device.DeviceModelName", INSTANCE, 3);
        generatedDescriptor.addElement("name", false);
        generatedDescriptor.addElement("displayName", false);
        // true marks the flag as optional, unlike the two strings.
        generatedDescriptor.addElement("isPlaceholder", true);
        descriptor = generatedDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        DeviceModelName model = (DeviceModelName) value;
        SerialDescriptor descriptor = DeviceModelNameSerializer.descriptor;
        CompositeEncoder output = encoder.beginStructure(descriptor);
        String name = model.name;
        // The default compared below is true exactly when displayName equals name and the model
        // has no variants. For example, name "X", displayName "X", no variants and isPlaceholder
        // true leaves the flag out.
        boolean isPlaceholder = model.isPlaceholder;
        output.encodeStringElement(descriptor, 0, name);
        String displayName = model.displayName;
        output.encodeStringElement(descriptor, 1, displayName);
        // isPlaceholder is only written when it differs from its default
        if (output.shouldEncodeDefaults(descriptor) || isPlaceholder != (displayName.equals(name) && model.getVariants().isEmpty())) {
            output.encodeBooleanElement(descriptor, 2, isPlaceholder);
        }
        output.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        KSerializer[] serializers = new KSerializer[3];
        // The index order here must match the element order in the descriptor.
        serializers[1] = serializers[0] = StringSerializer.INSTANCE;
        serializers[2] = BooleanSerializer.INSTANCE;
        return serializers;
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor = DeviceModelNameSerializer.descriptor;
        CompositeDecoder input = decoder.beginStructure(descriptor);
        // reading stays 1 until the decoder returns -1 for the end of the structure.
        int reading = 1;
        int seen = 0;
        boolean isPlaceholder = false;
        String name = null;
        String displayName = null;
        while (reading != 0) {
            int index = input.decodeElementIndex(descriptor);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index == 2) {
                            isPlaceholder = input.decodeBooleanElement(descriptor, 2);
                            // Bits 1, 2 and 4 stand for name, displayName and isPlaceholder, so
                            // reading only the two strings gives seen 3.
                            seen |= 4;
                            continue;
                        }
                        // Any other index is reported as unknown, and the method returns null
                        // without ending the structure.
                        SerializationErrors.unknownField(index);
                        return null;
                    }
                    displayName = input.decodeStringElement(descriptor, 1);
                    seen |= 2;
                    continue;
                }
                name = input.decodeStringElement(descriptor, 0);
                seen |= 1;
                continue;
            }
            reading = 0;
        }
        input.endStructure(descriptor);
        return new DeviceModelName(name, displayName, seen, isPlaceholder);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
