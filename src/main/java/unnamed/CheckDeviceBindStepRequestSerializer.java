/*
 * Serializer for a four-element shape. A static descriptor makes requestId, language and app
 * optional elements 0–2 and operationId required element 3. deserialize reads the elements in any
 * order into locals, marks each in a seen mask and builds a MessageCard. serialize writes a
 * MessageCard's title, subtitle, attachment and kind into the same four slots.
 */
package unnamed;

public final class CheckDeviceBindStepRequestSerializer implements GeneratedSerializer {
    public static final CheckDeviceBindStepRequestSerializer INSTANCE = new CheckDeviceBindStepRequestSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // The order of addElement calls fixes the indices 0–3 used by childSerializers,
        // deserialize and serialize. The true or false flag marks an element as optional, and the
        // last constructor argument is the element count.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xCheckDeviceBindStepRequest", INSTANCE, 4);
        pluginGeneratedSerialDescriptor.addElement("requestId", true);
        pluginGeneratedSerialDescriptor.addElement("language", true);
        pluginGeneratedSerialDescriptor.addElement("app", true);
        pluginGeneratedSerialDescriptor.addElement("operationId", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // Position matters: the three nullable serializers fill indices 0–2, and the plain string
        // serializer fills required index 3.
        return new KSerializer[]{OpenCloseMarker.getNullable(stringSerializer), OpenCloseMarker.getNullable(stringSerializer), OpenCloseMarker.getNullable(AttachmentSerializer.INSTANCE), stringSerializer};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        String requestId = null;
        String language = null;
        Attachment attachment = null;
        String operationId = null;
        // Bits 1, 2, 4 and 8 record that elements 0–3 were read, and the mask is handed to
        // MessageCard. For example, input holding only operationId ends with seen equal to 8.
        int seen = 0;
        boolean reading = true;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        while (reading) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
            // -1 is the decoder's signal that no elements remain, which ends the loop.
            if (decodeElementIndex == -1) {
                reading = false;
            } else if (decodeElementIndex == 0) {
                requestId = (String) beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, requestId);
                seen |= 1;
            } else if (decodeElementIndex == 1) {
                language = (String) beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, language);
                seen |= 2;
            } else if (decodeElementIndex == 2) {
                attachment = (Attachment) beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, AttachmentSerializer.INSTANCE, attachment);
                seen |= 4;
            } else if (decodeElementIndex != 3) {
                // An index outside 0–3 goes to unknownField. If that call returns, deserialize
                // returns null without calling endStructure.
                SerializationErrors.unknownField(decodeElementIndex);
                return null;
            } else {
                operationId = beginStructure.decodeStringElement(serialDescriptor, 3);
                seen |= 8;
            }
        }
        beginStructure.endStructure(serialDescriptor);
        return new MessageCard(seen, requestId, language, attachment, operationId);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        MessageCard messageCard = (MessageCard) obj;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        // Each optional element is written only when the format asks for defaults or the value is
        // non-null, so by default null fields are left out of the output.
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor) || messageCard.title != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, messageCard.title);
        }
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor) || messageCard.subtitle != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, messageCard.subtitle);
        }
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor) || messageCard.attachment != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 2, AttachmentSerializer.INSTANCE, messageCard.attachment);
        }
        // kind is written unconditionally, matching the required element 3 in the descriptor.
        beginStructure.encodeStringElement(serialDescriptor, 3, messageCard.kind);
        beginStructure.endStructure(serialDescriptor);
    }
}
