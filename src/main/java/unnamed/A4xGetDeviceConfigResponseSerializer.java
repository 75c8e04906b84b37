/*
 * Converts A4xGetDeviceConfigResponse to and from a structured format through a three-element
 * descriptor that the static block builds once: result at index 0, msg at 1 and data at 2.
 * serialize, childSerializers and deserialize all depend on that index order, so changing it in
 * one of them means changing it in the others. deserialize accepts elements in any order and
 * passes the constructor a bit mask of the elements it read.
 */
package unnamed;

public final class A4xGetDeviceConfigResponseSerializer implements GeneratedSerializer {

    public static final A4xGetDeviceConfigResponseSerializer INSTANCE = new A4xGetDeviceConfigResponseSerializer();
    /**
     * Set in the static block. INSTANCE is initialized earlier in textual order, so the descriptor
     * constructor receives a non-null instance.
     */
    private static final SerialDescriptor descriptor;

    /**
     * Index 0 is written unconditionally. msg and data are skipped when null unless the encoder
     * asks for defaults, so a response with only a result produces one element.
     */
    @Override
    public final void serialize(Encoder encoder, Object obj) {
        A4xGetDeviceConfigResponse value = (A4xGetDeviceConfigResponse) obj;

        SerialDescriptor serialDesc = descriptor;

        CompositeEncoder output = encoder.beginStructure(serialDesc);

        int result = value.result;
        DeviceConfigData data2 = value.data;
        String msg = value.msg;

        output.v(0, result, serialDesc);

        if (output.shouldEncodeElementDefault(serialDesc) || msg != null) {
            KSerializer stringSerializer = StringSerializer.INSTANCE;
            output.encodeNullableSerializableElement(serialDesc, 1, stringSerializer, msg);
        }

        if (output.shouldEncodeElementDefault(serialDesc) || data2 != null) {
            KSerializer data1Serializer = DeviceConfigDataSerializer.INSTANCE;
            output.encodeNullableSerializableElement(serialDesc, 2, data1Serializer, data2);
        }

        output.endStructure(serialDesc);
    }

    /**
     * The order follows the descriptor. msg and data are wrapped as nullable because either may be
     * null.
     */
    @Override
    public final KSerializer[] childSerializers() {
        KSerializer msgSerializer = NullableSerializers.nullable(StringSerializer.INSTANCE);
        KSerializer typeSerializer = NullableSerializers.nullable(DeviceConfigDataSerializer.INSTANCE);
        return new KSerializer[]{IntSerializer.INSTANCE, msgSerializer, typeSerializer};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor = A4xGetDeviceConfigResponseSerializer.descriptor;

        CompositeDecoder input = decoder.beginStructure(descriptor);

        // Bit 1 marks result, 2 marks msg and 4 marks data. Input holding only result and data
        // ends with 1 | 4 = 5, and msg stays null.
        int bitMask = 0;
        boolean morePresent = true;
        String msg = null;
        DeviceConfigData data2 = null;
        int decodeIndex = 0;
        int result = 0;

        // Runs until decodeElementIndex returns -1. An index outside 0 to 2 goes to
        // SerializationFailures.unknownIndex, and null is returned after that call.
        while (morePresent) {
            decodeIndex = input.decodeElementIndex(descriptor);
            if (decodeIndex != -1) {
                if (decodeIndex != 0) {
                    if (decodeIndex != 1) {
                        if (decodeIndex == 2) {
                            data2 = (DeviceConfigData) input.decodeNullableSerializableElement(descriptor, 2, DeviceConfigDataSerializer.INSTANCE, data2);
                            bitMask |= 4;
                        } else {
                            SerializationFailures.unknownIndex(decodeIndex);
                            return null;
                        }
                    } else {
                        msg = (String) input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, msg);
                        bitMask |= 2;
                    }
                } else {
                    result = input.decodeIntElement(descriptor, 0);
                    bitMask |= 1;
                }
            } else {
                morePresent = false;
            }
        }

        input.endStructure(descriptor);
        return new A4xGetDeviceConfigResponse(bitMask, result, msg, data2);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor(
                "com.melsatra.sdk.a4x.http.api.A4xGetDeviceConfigResponse",
                INSTANCE,
                3
        );
        // Only result is non-optional, which matches its unconditional write in serialize.
        generatedDescriptor.addElement("result", false);
        generatedDescriptor.addElement("msg", true);
        generatedDescriptor.addElement("data", true);
        descriptor = generatedDescriptor;
    }
}
