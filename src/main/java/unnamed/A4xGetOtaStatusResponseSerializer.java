/*
 * Writes and reads the three-element OTA status response through the kotlinx.serialization Encoder
 * and Decoder APIs. The static descriptor fixes the element indices as 0 result, 1 msg and 2 data,
 * and serialize, childSerializers and deserialize all follow that order. Deserialization records
 * which indices arrived in a bit mask and hands that mask to the response constructor with the
 * decoded values.
 */
package unnamed;

public final class A4xGetOtaStatusResponseSerializer implements GeneratedSerializer {
    public static final A4xGetOtaStatusResponseSerializer INSTANCE = new A4xGetOtaStatusResponseSerializer();

    private static final SerialDescriptor descriptor;

    @Override
    public void serialize(Encoder encoder, Object value) {
        A4xGetOtaStatusResponse obj = (A4xGetOtaStatusResponse) value;
        SerialDescriptor serialDesc = getDescriptor();
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        int result = obj.result;
        OtaData data = obj.data;
        String msg = obj.msg;
        // Element 0 goes out on every call. Each of the two optional elements below is skipped
        // when it is null, unless the output's f check returns true.
        output.v(0, result, serialDesc);
        if (output.f(serialDesc) || msg != null) {
            output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, msg);
        }
        if (output.f(serialDesc) || data != null) {
            output.encodeNullableSerializableElement(serialDesc, 2, OtaDataSerializer.INSTANCE, data);
        }
        output.endStructure(serialDesc);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public KSerializer[] childSerializers() {
        KSerializer msgSerializer = NullableSerializer2.getNullable(StringSerializer.INSTANCE);
        KSerializer dataSerializer = NullableSerializer2.getNullable(OtaDataSerializer.INSTANCE);
        // The array order must match the descriptor indices; msg and data are wrapped as nullable
        // because either may be null.
        return new KSerializer[]{IntSerializer.INSTANCE, msgSerializer, dataSerializer};
    }

    @Override
    public A4xGetOtaStatusResponse deserialize(Decoder decoder) {
        SerialDescriptor serialDesc = getDescriptor();
        CompositeDecoder input = decoder.beginStructure(serialDesc);
        boolean reading = true;
        // Bit mask of the elements that were read
        int seenMask = 0;
        int result = 0;
        String msg = null;
        OtaData data = null;
        while (reading) {
            // A return of -1 ends the loop. Indices may arrive in any order, and a repeated index
            // replaces the value read before.
            int index = input.decodeElementIndex(serialDesc);
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    result = input.decodeIntElement(serialDesc, 0);
                    // The bits are 1 for result, 2 for msg and 4 for data, so input holding only
                    // result and data leaves seenMask at 5.
                    seenMask |= 1;
                    break;
                case 1:
                    msg = (String) input.decodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, msg);
                    seenMask |= 2;
                    break;
                case 2:
                    data = (OtaData) input.decodeNullableSerializableElement(serialDesc, 2, OtaDataSerializer.INSTANCE, data);
                    seenMask |= 4;
                    break;
                default:
                    // Any index outside 0 to 2 is handed to throwUnknownField.
                    SerializationErrors.throwUnknownField(index);
                    return null;
            }
        }
        input.endStructure(serialDesc);
        // Elements that were never read reach the constructor as 0 or null, with their bits clear
        // in seenMask.
        return new A4xGetOtaStatusResponse(seenMask, result, msg, data);
    }

    static {
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xGetOtaStatusResponse", INSTANCE, 3);
        // The second argument marks the element as optional, so result is required while msg and
        // data may be absent.
        serialDescriptor.addElement("result", false);
        serialDescriptor.addElement("msg", true);
        serialDescriptor.addElement("data", true);
        descriptor = serialDescriptor;
    }
}
