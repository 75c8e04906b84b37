/*
 * A serializer for a structure with two nullable elements, "charging" (Boolean) and "percent"
 * (Int). The shared INSTANCE and its descriptor are built once in the static initializer.
 * deserialize reads the elements in any order into an OptionalFlagsResponse, together with a
 * bitmask of the fields it saw. serialize writes the enabled and count fields back under those two
 * element names, skipping a null value unless the encoder's descriptor check passes.
 */
package unnamed;

public final class IoTDevicePowerSerializer implements GeneratedSerializer {
    public static final IoTDevicePowerSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        IoTDevicePowerSerializer generatedSerializer = new IoTDevicePowerSerializer();
        INSTANCE = generatedSerializer;
        PluginGeneratedSerialDescriptor generatedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.iot.packets.shadow.IoTDevicePower", generatedSerializer, 2);
        // The true argument marks each element as optional, so input may omit either key.
        generatedSerialDescriptor.addElement("charging", true);
        generatedSerialDescriptor.addElement("percent", true);
        descriptor = generatedSerialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // The order must match element indices 0 and 1 used by deserialize and serialize.
        return new KSerializer[]{NullableSerializer2.of(BooleanSerializer.INSTANCE), NullableSerializer2.of(IntSerializer.INSTANCE)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder compositeDecoderC = decoder.beginStructure(serialDescriptor);
        boolean z = true;
        // Presence mask: bit 1 is set when charging is read and bit 2 when percent is read, so
        // input with only percent gives 2 and input with both gives 3.
        int i = 0;
        Boolean bool2 = null;
        Integer num2 = null;
        while (z) {
            int iJ = compositeDecoderC.decodeElementIndex(serialDescriptor);
            // The index -1 ends the loop; the decoder may return the indices in any order.
            if (iJ != -1) {
                if (iJ == 0) {
                    // The previous value is passed in, so a repeated key replaces the earlier one.
                    bool2 = (Boolean) compositeDecoderC.decodeNullableSerializableElement(serialDescriptor, 0, BooleanSerializer.INSTANCE, bool2);
                    i |= 1;
                } else {
                    if (iJ != 1) {
                        // Any index other than 0 or 1 is routed to the unknown-field error path.
                        SerializationErrors.unknownField(iJ);
                        return null;
                    }
                    num2 = (Integer) compositeDecoderC.decodeNullableSerializableElement(serialDescriptor, 1, IntSerializer.INSTANCE, num2);
                    i |= 2;
                }
            } else {
                z = false;
            }
        }
        compositeDecoderC.endStructure(serialDescriptor);
        // The mask is handed over with both values, so a missing field can be told apart from one
        // explicitly decoded as null.
        return new OptionalFlagsResponse(i, bool2, num2);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        OptionalFlagsResponse self = (OptionalFlagsResponse) value;
        // The class field enabled is written under "charging" and count under "percent".
        Boolean charging = self.enabled;
        Integer percent = self.count;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder compositeEncoderC = encoder.beginStructure(serialDescriptor);
        // Null fields are written only when defaults must be encoded.
        if (compositeEncoderC.f(serialDescriptor) || charging != null) {
            compositeEncoderC.encodeNullableSerializableElement(serialDescriptor, 0, BooleanSerializer.INSTANCE, charging);
        }
        if (compositeEncoderC.f(serialDescriptor) || percent != null) {
            compositeEncoderC.encodeNullableSerializableElement(serialDescriptor, 1, IntSerializer.INSTANCE, percent);
        }
        compositeEncoderC.endStructure(serialDescriptor);
    }
}
