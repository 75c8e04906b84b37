/*
 * Converts PublishStatusItem to and from a kotlinx.serialization structure of six elements:
 * required id, contentSource and status strings, optional nullable reasonCode and retryable, and a
 * required long createTime. The static descriptor lists them in index order, and serialize,
 * childSerializers and deserialize all depend on that same order. serialize writes an optional
 * element only when it is non-null or output.f(desc) returns true. deserialize sets one bit per
 * element read and passes the mask to the PublishStatusItem constructor.
 */
package unnamed;

public final class PublishStatusItemSerializer implements GeneratedSerializer {
    public static final PublishStatusItemSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        PublishStatusItemSerializer serializer = new PublishStatusItemSerializer();
        INSTANCE = serializer;
        // 6 is the element count. The true flags mark reasonCode and retryable as optional, which
        // is what allows serialize to leave them out.
        PluginGeneratedSerialDescriptor pluginClassDesc = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.community.PublishStatusItem", serializer, 6);
        pluginClassDesc.addElement("id", false);
        pluginClassDesc.addElement("contentSource", false);
        pluginClassDesc.addElement("status", false);
        pluginClassDesc.addElement("reasonCode", true);
        pluginClassDesc.addElement("retryable", true);
        pluginClassDesc.addElement("createTime", false);
        descriptor = pluginClassDesc;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        PublishStatusItem publishStatusItem = (PublishStatusItem) value;
        // getClass throws NullPointerException for a null item before any output starts.
        publishStatusItem.getClass();
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        String id = publishStatusItem.id;
        Boolean retryable = publishStatusItem.retryable;
        String reasonCode = publishStatusItem.reasonCode;
        output.encodeStringElement(desc, 0, id);
        output.encodeStringElement(desc, 1, publishStatusItem.contentSource);
        output.encodeStringElement(desc, 2, publishStatusItem.status);
        // When f(desc) is false and reasonCode is null, index 3 is skipped entirely, so the output
        // holds no reasonCode element at all rather than an explicit null.
        if (output.f(desc) || reasonCode != null) {
            output.encodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, reasonCode);
        }
        // Same rule as reasonCode: a null retryable is omitted unless f(desc) is true.
        if (output.f(desc) || retryable != null) {
            output.encodeNullableSerializableElement(desc, 4, BooleanSerializer.INSTANCE, retryable);
        }
        // createTime is always written, even when it is 0.
        output.encodeLongElement(desc, 5, publishStatusItem.createTime);
        output.endStructure(desc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // Follows the element indices: three strings, a nullable string, a nullable Boolean and a
        // long. The nullable wrappers are what allow null at indices 3 and 4.
        return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE), LongSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        // Bits 1, 2, 4, 8, 16 and 32 mark indices 0 to 5. For example, reading only id,
        // contentSource, status and createTime gives 1+2+4+32 = 39.
        int seenMask = 0;
        String id = null;
        String contentSource = null;
        String status = null;
        String reasonCode = null;
        Boolean retryable = null;
        // Elements that never arrive keep these starting values: null for the strings and
        // retryable, and 0 for createTime.
        long createTime = 0L;
        boolean reading = true;
        while (reading) {
            int index = input.decodeElementIndex(desc);
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    id = input.decodeStringElement(desc, 0);
                    seenMask |= 1;
                    break;
                case 1:
                    contentSource = input.decodeStringElement(desc, 1);
                    seenMask |= 2;
                    break;
                case 2:
                    status = input.decodeStringElement(desc, 2);
                    seenMask |= 4;
                    break;
                case 3:
                    // The value read so far is passed in as the previous value, so a repeated
                    // index 3 is decoded with the earlier value at hand.
                    reasonCode = (String) input.decodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, reasonCode);
                    seenMask |= 8;
                    break;
                case 4:
                    // Handles a repeated index 4 in the same way, passing the current retryable as
                    // the previous value.
                    retryable = (Boolean) input.decodeNullableSerializableElement(desc, 4, BooleanSerializer.INSTANCE, retryable);
                    seenMask |= 16;
                    break;
                case 5:
                    createTime = input.decodeLongElement(desc, 5);
                    seenMask |= 32;
                    break;
                default:
                    // Reached for any index outside -1 to 5.
                    SerializerErrors.throwUnknownField(index);
                    return null;
            }
        }
        input.endStructure(desc);
        // The mask comes first in this constructor's arguments, followed by the six values in
        // index order.
        return new PublishStatusItem(seenMask, id, contentSource, status, reasonCode, retryable, createTime);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
