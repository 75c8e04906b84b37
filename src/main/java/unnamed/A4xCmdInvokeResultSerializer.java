/*
 * Converts A4xCmdInvokeResult to and from a structure of four optional, nullable elements, named
 * id, code, msg and serialNumber, through the kotlinx.serialization encoder and decoder
 * interfaces. The static block builds the shared descriptor and the INSTANCE singleton that both
 * directions use. The element indices 0 to 3 used in serialize and deserialize must match the
 * order of the addElement calls there.
 */
package unnamed;

public final class A4xCmdInvokeResultSerializer implements GeneratedSerializer {
    private static final SerialDescriptor descriptor;
    public static final A4xCmdInvokeResultSerializer INSTANCE;

    /**
     * Serializers for elements 0 to 3 in descriptor order: a nullable string for id, a nullable
     * int for code, and nullable strings for msg and serialNumber.
     */
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        return new KSerializer[]{NullableSerializer2.nullable(stringSerializer), NullableSerializer2.nullable(IntSerializer.INSTANCE), NullableSerializer2.nullable(stringSerializer), NullableSerializer2.nullable(stringSerializer)};
    }

    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Each field is written only when it is non-null or the output format asks for default values,
     * so by default a result with only code set writes just element 1.
     */
    public final void serialize(Encoder encoder, Object value) {
        A4xCmdInvokeResult self = (A4xCmdInvokeResult) value;
        Encoder encoder2 = encoder;
        SerialDescriptor serial_desc = descriptor;
        CompositeEncoder output = encoder2.beginStructure(serial_desc);
        if (output.shouldEncodeElementDefault(serial_desc) || self.id != null) {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            output.encodeNullableSerializableElement(serial_desc, 0, stringSerializer, self.id);
        }
        if (output.shouldEncodeElementDefault(serial_desc) || self.code != null) {
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            output.encodeNullableSerializableElement(serial_desc, 1, intSerializer, self.code);
        }
        if (output.shouldEncodeElementDefault(serial_desc) || self.msg != null) {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            output.encodeNullableSerializableElement(serial_desc, 2, stringSerializer, self.msg);
        }
        if (output.shouldEncodeElementDefault(serial_desc) || self.serialNumber != null) {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            output.encodeNullableSerializableElement(serial_desc, 3, stringSerializer, self.serialNumber);
        }
        output.endStructure(serial_desc);
    }

    /**
     * Reads elements in whatever order the input gives them until decodeElementIndex returns -1,
     * and records each one present in mask i: bit 0 id, bit 1 code, bit 2 msg, bit 3 serialNumber.
     * For input holding only code and msg, i ends as 2|4 = 6, and the absent fields stay null.
     */
    public final Object deserialize(Decoder decoder) {
        Decoder decoder2 = decoder;
        SerialDescriptor serial_desc = descriptor;
        CompositeDecoder input = decoder2.beginStructure(serial_desc);
        Object o0 = null;
        Object o1 = null;
        Object o2 = null;
        Object o3 = null;
        int i = 0;
        int i2 = 1;
        while (i2 != 0) {
            int idx = input.decodeElementIndex(serial_desc);
            switch (idx) {
                case -1:
                    i2 = 0;
                    break;
                case 0:
                    o0 = input.decodeNullableSerializableElement(serial_desc, 0, StringSerializer.INSTANCE, o0);
                    i |= 1;
                    continue;
                case 1:
                    o1 = input.decodeNullableSerializableElement(serial_desc, 1, IntSerializer.INSTANCE, o1);
                    i |= 2;
                    continue;
                case 2:
                    o2 = input.decodeNullableSerializableElement(serial_desc, 2, StringSerializer.INSTANCE, o2);
                    i |= 4;
                    continue;
                case 3:
                    o3 = input.decodeNullableSerializableElement(serial_desc, 3, StringSerializer.INSTANCE, o3);
                    i |= 8;
                    continue;
                default:
                    // An index outside 0 to 3 matches no element, so it is reported as an unknown
                    // field.
                    UnknownFieldException.throwUnknownField(idx);
                    return null;
            }
        }
        input.endStructure(serial_desc);
        // The constructor takes the presence mask first and then code before id, so the values are
        // passed in that order rather than by element index.
        return new A4xCmdInvokeResult(i, (Integer) o1, (String) o0, (String) o2, (String) o3);
    }

    static {
        A4xCmdInvokeResultSerializer A4xCmdInvokeResultSerializer2 = new A4xCmdInvokeResultSerializer();
        A4xCmdInvokeResultSerializer local = A4xCmdInvokeResultSerializer2;
        INSTANCE = local;
        // All four elements carry the optional flag, so decoding requires none of them.
        PluginGeneratedSerialDescriptor serializer = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xCmdInvokeResult", local, 4);
        serializer.addElement("id", true);
        serializer.addElement("code", true);
        serializer.addElement("msg", true);
        serializer.addElement("serialNumber", true);
        descriptor = serializer;
    }
}
