/*
 * Converts A4xNoParamsRequest objects to and from a structured format. It uses a descriptor built
 * once in the static block with three optional elements: requestId, language and app. serialize
 * writes each element only when it is non-null or when the output asks for defaults. deserialize
 * reads elements in whatever order the decoder reports them and records the ones it saw in a bit
 * mask. The element indices 0, 1 and 2 used in the static block, serialize, deserialize and
 * childSerializers must stay in step.
 */
package unnamed;

public final class A4xNoParamsRequestSerializer implements GeneratedSerializer {
    public static final A4xNoParamsRequestSerializer INSTANCE = new A4xNoParamsRequestSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // The true flag passed to each addElement call marks that element as optional, so input
        // that lacks any of them still decodes.
        PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor(
                "com.melsatra.sdk.a4x.http.api.A4xNoParamsRequest", INSTANCE, 3);
        desc.addElement("requestId", true);
        desc.addElement("language", true);
        desc.addElement("app", true);
        descriptor = desc;
    }

    @Override
    public final void serialize(Encoder enc, Object value) {
        A4xNoParamsRequest obj = (A4xNoParamsRequest) value;
        // Dereferences obj so that a null value fails here, before any structure is begun on the
        // encoder.
        obj.getClass();
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = enc.beginStructure(desc);

        // A null field is skipped unless the output asks for defaults, so an object with all three
        // fields null writes an empty structure.
        if (output.shouldEncodeElementDefault(desc) || obj.requestId != null) {
            output.encodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, obj.requestId);
        }
        if (output.shouldEncodeElementDefault(desc) || obj.language != null) {
            output.encodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, obj.language);
        }
        if (output.shouldEncodeElementDefault(desc) || obj.app != null) {
            output.encodeNullableSerializableElement(desc, 2, AppInfoSerializer.INSTANCE, obj.app);
        }

        output.endStructure(desc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Each child serializer is wrapped as nullable to match the nullable encode and decode
        // calls made for every element.
        KSerializer s0 = NullableSerializer2.nullable(StringSerializer.INSTANCE);
        KSerializer s1 = NullableSerializer2.nullable(StringSerializer.INSTANCE);
        KSerializer s2 = NullableSerializer2.nullable(AppInfoSerializer.INSTANCE);
        return new KSerializer[]{s0, s1, s2};
    }

    @Override
    public final Object deserialize(Decoder dec) {
        SerialDescriptor desc = descriptor;
        CompositeDecoder input = dec.beginStructure(desc);
        boolean decodeOK = true;
        String requestId = null;
        String language = null;
        AppInfo app = null;
        // Bits 1, 2 and 4 record that index 0, 1 or 2 was seen; for example, input holding only
        // language leaves the mask at 2.
        int bitMask = 0;

        while (decodeOK) {
            int index = input.decodeElementIndex(desc);
            // An index of -1 is the decoder's signal that no elements remain, and it ends the
            // loop.
            if (index == -1) {
                decodeOK = false;
            } else if (index == 0) {
                // The value decoded so far is passed back in, which the decoder may use if the
                // same element appears a second time.
                requestId = (String) input.decodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, requestId);
                bitMask |= 1;
            } else if (index == 1) {
                language = (String) input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, language);
                bitMask |= 2;
            } else if (index == 2) {
                app = (AppInfo) input.decodeNullableSerializableElement(desc, 2, AppInfoSerializer.INSTANCE, app);
                bitMask |= 4;
            } else {
                // Any index outside 0 to 2 is rejected with an exception, because the descriptor
                // declares only three elements.
                UnknownFieldException.throwUnknownField(index);
                return null; // unreachable
            }
        }

        input.endStructure(desc);
        A4xNoParamsRequest result = new A4xNoParamsRequest();

        // An element that was absent is set to null, which is also the value its local started
        // with, so each field ends up null or holding what was decoded.
        if ((bitMask & 1) == 0) {
            result.requestId = null;
        } else {
            result.requestId = requestId;
        }
        if ((bitMask & 2) == 0) {
            result.language = null;
        } else {
            result.language = language;
        }
        if ((bitMask & 4) == 0) {
            result.app = null;
        } else {
            result.app = app;
        }

        return result;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
