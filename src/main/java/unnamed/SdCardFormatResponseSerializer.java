/*
 * Converts SdCardFormatResponse to and from a structure of two elements: a required int result at
 * index 0 and an optional nullable string msg at index 1. Serializing always writes result. It
 * writes msg only when msg is non-null or output.f reports true. Deserializing reads elements in
 * whatever order the decoder yields until it returns -1. A bitmask of the elements seen is passed
 * to the response constructor.
 */
package unnamed;

public final class SdCardFormatResponseSerializer implements GeneratedSerializer {

    public static final SdCardFormatResponseSerializer INSTANCE = new SdCardFormatResponseSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // The serial name and the element count of 2 define the structure both directions rely on.
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xQuerySdCardFormatResponse", INSTANCE, 2);
        generatedDescriptor.addElement("result", false);
        generatedDescriptor.addElement("msg", true);
        descriptor = generatedDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        SdCardFormatResponse response = (SdCardFormatResponse) value;
        response.getClass();
        SerialDescriptor descriptor = SdCardFormatResponseSerializer.descriptor;
        CompositeEncoder output = encoder.beginStructure(descriptor);
        int result = response.result;
        String msg = response.msg;
        output.v(0, result, descriptor);
        if (output.f(descriptor) || msg != null) {
            output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, msg);
        }
        output.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        KSerializer msgSerializer = NullableSerializer2.nullable(StringSerializer.INSTANCE);
        KSerializer[] serializers = new KSerializer[]{IntSerializer.INSTANCE, msgSerializer};
        return serializers;
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor = SdCardFormatResponseSerializer.descriptor;
        CompositeDecoder input = decoder.beginStructure(descriptor);
        boolean reading = true;
        int seenMask = 0;
        // Absent elements keep these defaults of 0 and null; seenMask bit 1 records result and bit
        // 2 records msg.
        int result = 0;
        String msg = null;

        while (reading) {
            int index = input.decodeElementIndex(descriptor);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        // Any index other than 0, 1 or -1 is passed to ol5.k and yields null
                        // instead of a response.
                        ol5.k(index);
                        return null;
                    }

                    msg = (String) input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, msg);
                    seenMask |= 2;
                } else {
                    result = input.decodeIntElement(descriptor, 0);
                    seenMask |= 1;
                }
            } else {
                reading = false;
            }
        }

        input.endStructure(descriptor);
        return new SdCardFormatResponse(seenMask, result, msg);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

}
