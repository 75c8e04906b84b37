/*
 * Serializes and deserializes DeviceExpressInstruction, which has a single nullable instruction
 * string stored as element 0. The shared descriptor is built once in the static initializer.
 * serialize may leave the element out, and deserialize leaves it null when the input lacks it.
 */
package unnamed;

public final class DeviceExpressInstructionSerializer implements GeneratedSerializer {
    public static final DeviceExpressInstructionSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        DeviceExpressInstructionSerializer serializer = new DeviceExpressInstructionSerializer();
        INSTANCE = serializer;
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.devices.DeviceExpressInstruction", serializer, 1);
        // The true argument registers instruction as an optional element, which matches
        // deserialize accepting input that never contains it.
        serialDescriptor.addElement("instruction", true);
        descriptor = serialDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        DeviceExpressInstruction patch = (DeviceExpressInstruction) obj;
        SerialDescriptor descriptor = DeviceExpressInstructionSerializer.descriptor;
        CompositeEncoder output = encoder.beginStructure(descriptor);
        // The element is written when the value is non-null or when output.f on the descriptor
        // returns true. Otherwise a null instruction is left out of the output.
        if (output.f(descriptor) || patch.instruction != null) {
            output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, patch.instruction);
        }
        output.endStructure(descriptor);
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDesc = DeviceExpressInstructionSerializer.descriptor;
        CompositeDecoder input = decoder.beginStructure(serialDesc);
        boolean reading = true;
        boolean instructionSeen = false;
        String instruction = null;
        // Element indices are read until the decoder reports -1, which marks the end of the
        // structure.
        while (reading) {
            int decodeElementIndex = input.decodeElementIndex(serialDesc);
            if (decodeElementIndex != -1) {
                if (decodeElementIndex == 0) {
                    instruction = (String) input.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, instruction);
                    instructionSeen = true;
                    continue;
                }
                // Any index other than 0 or -1 is reported through unknownField, and null is
                // returned if that call comes back.
                SerializerErrors.unknownField(decodeElementIndex);
                return null;
            }
            reading = false;
        }
        input.endStructure(serialDesc);
        DeviceExpressInstruction deviceExpressInstruction = new DeviceExpressInstruction();
        if (!instructionSeen) {
            deviceExpressInstruction.instruction = null;
            return deviceExpressInstruction;
        }
        deviceExpressInstruction.instruction = instruction;
        return deviceExpressInstruction;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Lists the one child serializer, a nullable string, which matches element 0.
        return new KSerializer[]{NullableSerializer2.nullable(StringSerializer.INSTANCE)};
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
