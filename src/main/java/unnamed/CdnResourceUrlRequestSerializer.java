/*
 * Converts a RequestPayload to and from a structured encoding with three elements: a required
 * string bucket key and two nullable integers, width and height. serialize writes the elements by
 * index through a CompositeEncoder. deserialize reads them in whatever order the decoder reports
 * them and records which ones arrived in a bit mask. Both methods share the single descriptor
 * built in the static block, so element indices 0, 1 and 2 must match the order of the addElement
 * calls there.
 */
package unnamed;

public final class CdnResourceUrlRequestSerializer implements GeneratedSerializer {
    public static final CdnResourceUrlRequestSerializer INSTANCE = new CdnResourceUrlRequestSerializer();

    private static final SerialDescriptor descriptor;

    @Override
    public final void serialize(Encoder encoder, Object value) {
        RequestPayload payload = (RequestPayload)value;
        // A null value fails here with a NullPointerException, before any structure is begun.
        payload.getClass();

        SerialDescriptor descriptor = CdnResourceUrlRequestSerializer.descriptor;
        CompositeEncoder composite = encoder.beginStructure(descriptor);
        // The payload's text, start and end fields carry bucketKey, width and height; start goes
        // to element 1 and end goes to element 2.
        String bucketKey = payload.text;
        Integer height = payload.end;
        Integer width = payload.start;

        composite.encodeStringElement(descriptor, 0, bucketKey);
        // A null width is written only when the encoder asks for default values; otherwise it is
        // left out of the output, and the same rule applies to height below.
        if (composite.shouldEncodeElementDefault(descriptor) || width != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, IntSerializer.INSTANCE, width);
        }

        if (composite.shouldEncodeElementDefault(descriptor) || height != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, IntSerializer.INSTANCE, height);
        }

        composite.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        IntSerializer intSerializer = IntSerializer.INSTANCE;
        KSerializer widthSerializer = NullableSerializer2.nullable(intSerializer);
        KSerializer heightSerializer = NullableSerializer2.nullable(intSerializer);
        KSerializer[] array = new KSerializer[]{StringSerializer.INSTANCE, widthSerializer, heightSerializer};
        return array;
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        // Bit 1 marks bucketKey, bit 2 marks width and bit 4 marks height; the finished mask is
        // passed to the RequestPayload constructor together with the decoded values.
        int seenFlags;
        boolean reading = true;
        seenFlags = 0;
        Integer height = null;
        Integer width = null;
        String bucketKey = null;

        SerialDescriptor descriptor = CdnResourceUrlRequestSerializer.descriptor;
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        while (reading) {
            int index = composite.decodeElementIndex(descriptor);

            switch (index) {
                // An index of -1 means no elements remain, and it ends the loop.
                case -1:
                    reading = false;
                    break;
                case 0: {
                    bucketKey = composite.decodeStringElement(descriptor, 0);
                    seenFlags |= 1;
                    break;
                }
                case 1: {
                    // The current width is passed in as the previous value, so a repeated element
                    // is decoded with the earlier value available.
                    width = (Integer)composite.decodeNullableSerializableElement(descriptor, 1, IntSerializer.INSTANCE, width);
                    seenFlags |= 2;
                    break;
                }
                case 2:
                    height = (Integer)composite.decodeNullableSerializableElement(descriptor, 2, IntSerializer.INSTANCE, height);
                    seenFlags |= 4;
                    break;
                default:
                    // Any index outside 0 to 2 is reported as an unknown field.
                    UnknownFieldException.throwUnknown(index);
                    return null;
            }
        }

        composite.endStructure(descriptor);
        return new RequestPayload(seenFlags, bucketKey, width, height);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        // The descriptor has three elements: width and height are flagged optional, and bucketKey
        // is not.
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.event.CDNResourceUrlRequest", INSTANCE, 3);
        generatedDescriptor.addElement("bucketKey", false);
        generatedDescriptor.addElement("width", true);
        generatedDescriptor.addElement("height", true);
        descriptor = generatedDescriptor;
    }
}
