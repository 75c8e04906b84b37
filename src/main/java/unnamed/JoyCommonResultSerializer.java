/*
 * Encodes and decodes JoyCommonResult as a three-element structure: an optional string result, an
 * optional int value and an optional string msg. The static descriptor fixes their indices at 0, 1
 * and 2. On write, null fields are omitted unless the format asks for defaults. On read, present
 * elements set bits 1, 2 and 4 of a mask that is passed to the constructor.
 */
package unnamed;

public final class JoyCommonResultSerializer implements GeneratedSerializer {

    public static final JoyCommonResultSerializer INSTANCE = new JoyCommonResultSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // The count 3 must match the three addElement calls, whose order defines the indices used
        // throughout.
        PluginGeneratedSerialDescriptor generated = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.joy.JoyCommonResult", INSTANCE, 3);
        generated.addElement("result", true);
        generated.addElement("value", true);
        generated.addElement("msg", true);
        descriptor = generated;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        JoyCommonResult joyResult = (JoyCommonResult) value;
        joyResult.getClass();
        String msg = joyResult.msg;
        Integer intValue = joyResult.value;
        String result = joyResult.result;
        SerialDescriptor descriptor = JoyCommonResultSerializer.descriptor;
        CompositeEncoder composite = encoder.beginStructure(descriptor);

        // For example, with result null and defaults off, element 0 is not written at all.
        if (composite.shouldEncodeElementDefault(descriptor) || result != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, result);
        }

        if (composite.shouldEncodeElementDefault(descriptor) || intValue != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, IntSerializer.INSTANCE, intValue);
        }

        if (composite.shouldEncodeElementDefault(descriptor) || msg != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, msg);
        }

        composite.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // The array order must follow the descriptor indices: string, int, string.
        return new KSerializer[]{
            NullableSerializer2.nullable(stringSerializer), NullableSerializer2.nullable(IntSerializer.INSTANCE), NullableSerializer2.nullable(stringSerializer)
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor = JoyCommonResultSerializer.descriptor;
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        int decoding = 1;
        int seen = 0;
        String result = null;
        Integer intValue = null;
        String msg = null;

        while (decoding != 0) {
            int index = composite.decodeElementIndex(descriptor);

            // The nested checks map -1 to end of input, 0 to result, 1 to the int value and 2 to
            // msg; any other index is reported as unknown and null is returned.
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            SerializerErrors.unknownField(index);
                            return null;
                        }

                        msg = (String) composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, msg);
                        // For example, reading value and msg only gives 2 | 4 = 6.
                        seen |= 4;
                    } else {
                        intValue = (Integer) composite.decodeNullableSerializableElement(descriptor, 1, IntSerializer.INSTANCE, intValue);
                        seen |= 2;
                    }
                } else {
                    result = (String) composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, result);
                    seen |= 1;
                }
            } else {
                decoding = 0;
            }
        }

        composite.endStructure(descriptor);
        // The constructor takes the int value before result, which differs from the descriptor
        // order, so the arguments must be passed in this order.
        return new JoyCommonResult(seen, intValue, result, msg);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
