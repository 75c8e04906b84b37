/*
 * Converts A4xListDormancyTimersResponse to and from a structured encoding with three elements: an
 * int at index 0, a nullable string at 1 and a nullable list at 2. The static block fixes that
 * order, and serialize, deserialize and childSerializers all address elements by those indices.
 * The list's serializer comes from slot 2 of the response class's lazySerializers array, so that
 * array's layout must stay in step with the indices here. Deserialize records each element it
 * reads as a bit in a mask and hands that mask to the response constructor.
 */
package unnamed;

import java.util.List;

public final class A4xListDormancyTimersResponseSerializer implements GeneratedSerializer {
    public static final A4xListDormancyTimersResponseSerializer INSTANCE = new A4xListDormancyTimersResponseSerializer();
    private static final SerialDescriptor descriptor;

    static {
        A4xListDormancyTimersResponseSerializer kSerializer = INSTANCE;
        // The final argument is the element count, and the three addElement calls below must match
        // it; their order defines indices 0, 1 and 2. The boolean in each call marks whether the
        // element may be absent: result may not, while msg and data may.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xListDormancyTimersResponse", kSerializer, 3);
        pluginGeneratedSerialDescriptor.addElement("result", false);
        pluginGeneratedSerialDescriptor.addElement("msg", true);
        pluginGeneratedSerialDescriptor.addElement("data", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        A4xListDormancyTimersResponse a4xListDormancyTimersResponse = (A4xListDormancyTimersResponse) obj;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        LazyValue[] lazySerializers = A4xListDormancyTimersResponse.lazySerializers;
        int result = a4xListDormancyTimersResponse.result;
        List data = a4xListDormancyTimersResponse.data;
        String msg = a4xListDormancyTimersResponse.msg;
        // result is always written; msg and data below are skipped when null unless
        // f(serialDescriptor) returns true.
        beginStructure.v(0, result, serialDescriptor);
        if (beginStructure.f(serialDescriptor) || msg != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, msg);
        }
        if (beginStructure.f(serialDescriptor) || data != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 2, (KSerializer) lazySerializers[2].getValue(), data);
        }
        beginStructure.endStructure(serialDescriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        LazyValue[] lazySerializers = A4xListDormancyTimersResponse.lazySerializers;
        KSerializer msgSerializer = SerializerUtils.nullable(StringSerializer.INSTANCE);
        KSerializer dataSerializer = SerializerUtils.nullable((KSerializer) lazySerializers[2].getValue());
        return new KSerializer[]{IntSerializer.INSTANCE, msgSerializer, dataSerializer};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        LazyValue[] lazySerializers = A4xListDormancyTimersResponse.lazySerializers;
        int decoding = 1;
        // Bit set of the elements that were present.
        int seenMask = 0;
        int result = 0;
        String msg = null;
        List data = null;
        // Reads elements in whatever order the decoder reports them until it returns -1, decoding
        // a repeated element again with the current value passed as the previous one. For input
        // holding only result and data, seenMask ends as 1 | 4 = 5 and msg stays null.
        while (decoding != 0) {
            int elementIndex = beginStructure.decodeElementIndex(serialDescriptor);
            if (elementIndex != -1) {
                if (elementIndex != 0) {
                    if (elementIndex != 1) {
                        if (elementIndex == 2) {
                            data = (List) beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, (KSerializer) lazySerializers[2].getValue(), data);
                            seenMask |= 4;
                            continue;
                        }
                        // Any index outside 0..2 is handed to throwUnknownIndex.
                        DecodingErrors.throwUnknownIndex(elementIndex);
                        return null;
                    }
                    msg = (String) beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, msg);
                    seenMask |= 2;
                    continue;
                }
                result = beginStructure.decodeIntElement(serialDescriptor, 0);
                seenMask |= 1;
                continue;
            }
            decoding = 0;
        }
        beginStructure.endStructure(serialDescriptor);
        return new A4xListDormancyTimersResponse(seenMask, result, msg, data);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
