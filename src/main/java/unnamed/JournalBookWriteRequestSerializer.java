/*
 * Converts JournalBookWriteRequest objects to and from an encoder as three indexed elements:
 * bookId, name and coverId. The static descriptor fixes those indices, and serialize,
 * childSerializers and deserialize all rely on that order. deserialize accepts the elements in any
 * order and records which ones arrived in a bitmask that it passes to the request's constructor.
 */
package unnamed;

public final class JournalBookWriteRequestSerializer implements GeneratedSerializer {
    public static final JournalBookWriteRequestSerializer INSTANCE = new JournalBookWriteRequestSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // The element count 3 must match the addElement calls below; false marks each element as
        // not optional.
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.journal.JournalBookWriteRequest", INSTANCE, 3);
        serialDescriptor.addElement("bookId", false);
        serialDescriptor.addElement("name", false);
        serialDescriptor.addElement("coverId", false);
        descriptor = serialDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        JournalBookWriteRequest data = (JournalBookWriteRequest) obj;
        // Null-checks the request before anything is written.
        data.getClass();
        SerialDescriptor descriptor = JournalBookWriteRequestSerializer.descriptor;
        CompositeEncoder output = encoder.beginStructure(descriptor);
        output.encodeStringElement(descriptor, 0, data.bookId);
        // Only name goes through a nullable wrapper, so it alone may be null; bookId and coverId
        // are written as plain strings.
        output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, data.name);
        output.encodeStringElement(descriptor, 2, data.coverId);
        output.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // Array order follows element indices 0, 1 and 2; only index 1 allows null.
        return new KSerializer[]{stringSerializer, NullableSerializer2.getNullable(stringSerializer), stringSerializer};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor = JournalBookWriteRequestSerializer.descriptor;
        CompositeDecoder input = decoder.beginStructure(descriptor);
        boolean loop = true;
        String bookId = null;
        String name = null;
        String coverId = null;
        int bitMask = 0;
        while (loop) {
            // Elements may arrive in any order; -1 ends the loop.
            int index = input.decodeElementIndex(descriptor);
            if (index == -1) {
                loop = false;
            } else if (index == 0) {
                bookId = input.decodeStringElement(descriptor, 0);
                // Bit 0 marks bookId, bit 1 name and bit 2 coverId; input holding only bookId and
                // coverId yields mask 5, with name left null.
                bitMask |= 1;
            } else if (index == 1) {
                name = (String) input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, name);
                bitMask |= 2;
            } else if (index == 2) {
                coverId = input.decodeStringElement(descriptor, 2);
                bitMask |= 4;
            } else {
                // An index outside 0 to 2 is handed to ol5.k, and the method then returns null
                // without ending the structure.
                ol5.k(index);
                return null;
            }
        }
        input.endStructure(descriptor);
        return new JournalBookWriteRequest(bitMask, bookId, name, coverId);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
