/*
 * Serializes and deserializes a request with two string elements, message_id at index 0 and text
 * at index 1. One descriptor is built once in the static block and shared by all calls. Encoding
 * always writes both elements in index order; decoding reads elements in whatever order the format
 * delivers them and tracks which were seen in a bit mask passed to the request constructor.
 */
package unnamed;

public final class JoyAudioToTextReqSerializer implements rq5 {
    public static final JoyAudioToTextReqSerializer INSTANCE;
    private static final hka descriptor;

    static {
        JoyAudioToTextReqSerializer joyAudioToTextReqSerializer = new JoyAudioToTextReqSerializer();
        INSTANCE = joyAudioToTextReqSerializer;
        fh9 pluginGeneratedSerialDescriptor = new fh9("com.melsatra.sdk.http.api.joy.JoyAudioToTextReq", joyAudioToTextReqSerializer, 2);
        // The false flags mark both elements as required rather than optional.
        pluginGeneratedSerialDescriptor.k("message_id", false);
        pluginGeneratedSerialDescriptor.k("text", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final hka d() {
        return descriptor;
    }

    @Override
    public final void a(mf4 encoder, Object value) {
        JoyAudioToTextReq self = (JoyAudioToTextReq) value;
        hka serialDesc = descriptor;
        rq2 encodeBeginStructure = encoder.c(serialDesc);
        z9b stringSerializer = z9b.a;
        // Both elements are written unconditionally, unlike optional fields that are skipped when
        // null.
        encodeBeginStructure.A(serialDesc, 0, stringSerializer, self.messageId);
        encodeBeginStructure.A(serialDesc, 1, stringSerializer, self.text);
        encodeBeginStructure.a(serialDesc);
    }

    @Override
    public final xa7[] b() {
        z9b stringSerializer = z9b.a;
        // Element serializers are nullable strings, so either value may be null on decode.
        return new xa7[]{pud.d(stringSerializer), pud.d(stringSerializer)};
    }

    @Override
    public final Object c(z73 decoder) {
        int mask;
        int index;
        hka serialDesc = descriptor;
        qq2 beginStructure = decoder.c(serialDesc);
        boolean decodeSequentially = true;
        int elementIndex = 0;
        String str = null;
        String str2 = null;
        while (decodeSequentially) {
            // Each call returns the next element index, or -1 once no elements remain.
            index = beginStructure.j(serialDesc);
            if (index != -1) {
                if (index == 0) {
                    str = (String) beginStructure.w(serialDesc, 0, z9b.a, str);
                    // Bit 0 marks message_id as seen and bit 1 marks text; for example, input with
                    // only text gives mask 2, and input with both gives 3.
                    mask = elementIndex | 1;
                } else if (index == 1) {
                    str2 = (String) beginStructure.w(serialDesc, 1, z9b.a, str2);
                    mask = elementIndex | 2;
                } else {
                    // Any index other than 0 or 1 goes to ol5.k and decoding returns null.
                    ol5.k(index);
                    return null;
                }
                elementIndex = mask;
            } else {
                decodeSequentially = false;
            }
        }
        beginStructure.a(serialDesc);
        // The mask lets the constructor tell which required elements were never seen.
        return new JoyAudioToTextReq(elementIndex, str, str2);
    }
}
