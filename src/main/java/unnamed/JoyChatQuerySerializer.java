/*
 * Converts JoyChatQuery objects to and from a structured encoding with a required content string
 * and three optional nullable elements: two strings and a files list. The strings use the shared
 * string serializer directly, while the files list takes its serializer from the lazily built
 * JoyChatQuery.childSerializers array. Decoding accepts elements in any order, marks each one read
 * in a bit mask, and passes the mask with the values to the JoyChatQuery constructor.
 */
package unnamed;

import java.util.List;

public final class JoyChatQuerySerializer implements GeneratedSerializer {
    public static final JoyChatQuerySerializer INSTANCE = new JoyChatQuerySerializer();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.joy.JoyChatQuery", INSTANCE, 4);
        // content is added with false as its optional flag and the other three with true, so
        // content is the only element every input is expected to carry.
        pluginGeneratedSerialDescriptor.addElement("content", false);
        pluginGeneratedSerialDescriptor.addElement("inputs", true);
        pluginGeneratedSerialDescriptor.addElement("conversationId", true);
        pluginGeneratedSerialDescriptor.addElement("files", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        JoyChatQuery joyChatQuery = (JoyChatQuery) value;
        SerialDescriptor serialDescriptor = descriptor;
        StructureEncoder structureEncoder = encoder.beginStructure(serialDescriptor);
        Lazy[] lazySerializers = JoyChatQuery.childSerializers;
        // content is written with encodeStringElement and no null check, so it appears in every
        // output.
        structureEncoder.encodeStringElement(serialDescriptor, 0, joyChatQuery.content);
        // inputs and conversationId are left out when null unless shouldEncodeElementDefault
        // returns true.
        if (structureEncoder.shouldEncodeElementDefault(serialDescriptor) || joyChatQuery.inputs != null) {
            structureEncoder.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, joyChatQuery.inputs);
        }
        if (structureEncoder.shouldEncodeElementDefault(serialDescriptor) || joyChatQuery.conversationId != null) {
            structureEncoder.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, joyChatQuery.conversationId);
        }
        if (structureEncoder.shouldEncodeElementDefault(serialDescriptor) || joyChatQuery.files != null) {
            // The files element uses the serializer in slot 3 of JoyChatQuery.childSerializers. The
            // same slot is used in childSerializers and deserialize.
            structureEncoder.encodeNullableSerializableElement(serialDescriptor, 3, (KSerializer) lazySerializers[3].getValue(), joyChatQuery.files);
        }
        structureEncoder.endStructure(serialDescriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        Lazy[] lazySerializers = JoyChatQuery.childSerializers;
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // Slot 0 is the plain string serializer because content is not nullable; slots 1 to 3 are
        // wrapped as nullable.
        return new KSerializer[]{stringSerializer, NullableSerializers.wrap(stringSerializer), NullableSerializers.wrap(stringSerializer),
                NullableSerializers.wrap((KSerializer) lazySerializers[3].getValue())};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        StructureDecoder structureDecoder = decoder.beginStructure(serialDescriptor);
        Lazy[] lazySerializers = JoyChatQuery.childSerializers;
        boolean reading = true;
        // Bits 1, 2, 4 and 8 mark content, inputs, conversationId and files. Input carrying only
        // content and files gives seen = 9 and leaves both optional strings null.
        int seen = 0;
        // content stays null when the input omits it, and the clear bit 1 in seen is what records
        // that.
        String content = null;
        String inputs = null;
        String conversationId = null;
        List files = null;
        while (reading) {
            int decodeElementIndex = structureDecoder.decodeElementIndex(serialDescriptor);
            if (decodeElementIndex == -1) {
                reading = false;
            } else if (decodeElementIndex == 0) {
                content = structureDecoder.decodeStringElement(serialDescriptor, 0);
                seen |= 1;
            } else if (decodeElementIndex == 1) {
                inputs = (String) structureDecoder.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, inputs);
                seen |= 2;
            } else if (decodeElementIndex == 2) {
                conversationId = (String) structureDecoder.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, conversationId);
                seen |= 4;
            } else if (decodeElementIndex == 3) {
                files = (List) structureDecoder.decodeNullableSerializableElement(serialDescriptor, 3, (KSerializer) lazySerializers[3].getValue(), files);
                seen |= 8;
            } else {
                // Any index other than -1 and 0..3 goes to failUnknownIndex before the null
                // return.
                SerializationHelpers.failUnknownIndex(decodeElementIndex);
                return null;
            }
        }
        structureDecoder.endStructure(serialDescriptor);
        return new JoyChatQuery(seen, content, inputs, conversationId, files);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
