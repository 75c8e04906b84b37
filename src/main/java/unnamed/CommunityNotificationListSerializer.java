/*
 * Encodes and decodes the community notification list request, whose two elements are startKey at
 * index 0 and pageSize at index 1. Encoding leaves out values equal to their defaults unless the
 * encoder asks for defaults. Decoding reads elements in whatever order the decoder reports them
 * and records which ones it saw.
 */
package unnamed;

public final class CommunityNotificationListSerializer implements ModelSerializer {

    public static final CommunityNotificationListSerializer INSTANCE = new CommunityNotificationListSerializer();
    private static final FieldDescriptor descriptor;

    static {
        GeneratedDescriptor generatedDescriptor = new GeneratedDescriptor("com.melsatra.sdk.http.api.community.CommunityNotificationListReq", INSTANCE, 2);
        generatedDescriptor.addElement("startKey", true);
        generatedDescriptor.addElement("pageSize", true);
        descriptor = generatedDescriptor;
    }

    @Override
    public final void serialize(ValueEncoder encoder, Object obj) {
        CommunityNotificationListReq req = (CommunityNotificationListReq) obj;
        req.getClass();
        FieldDescriptor desc = descriptor;
        StructureEncoder beginStructure = encoder.beginStructure(desc);
        int pageSize = req.pageSize;
        String startKey = req.startKey;
        // pageSize is only written when it differs from its default of 20
        if (beginStructure.shouldEncodeDefaults(desc) || startKey != null) {
            beginStructure.encodeNullable(desc, 0, TextSerializer.INSTANCE, startKey);
        }
        if (beginStructure.shouldEncodeDefaults(desc) || pageSize != 20) {
            beginStructure.encodeInt(1, pageSize, desc);
        }
        beginStructure.endStructure(desc);
    }

    @Override
    public final FieldSerializer[] childSerializers() {
        // Order matches the element indexes: a nullable string serializer for startKey, then the
        // int serializer for pageSize.
        return new FieldSerializer[]{Nullables.nullable(TextSerializer.INSTANCE), IntegerSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(ValueDecoder decoder) {
        FieldDescriptor desc = descriptor;
        StructureDecoder beginStructure = decoder.beginStructure(desc);
        // Bit 0 marks startKey as read and bit 1 marks pageSize; e.g. input holding only pageSize
        // 50 ends with seenMask 2, startKey null and pageSize 50, and the mask goes to the
        // constructor with the values.
        int seenMask = 0;
        String startKey = null;
        int pageSize = 0;
        boolean reading = true;
        while (reading) {
            // An index of -1 ends the loop; any index other than 0 or 1 is reported through
            // SerializationErrors.unknownField, and this method then returns null.
            int index = beginStructure.decodeElementIndex(desc);
            if (index != -1) {
                if (index == 0) {
                    startKey = (String) beginStructure.decodeNullable(desc, 0, TextSerializer.INSTANCE, startKey);
                    seenMask |= 1;
                } else if (index == 1) {
                    pageSize = beginStructure.decodeInt(desc, 1);
                    seenMask |= 2;
                } else {
                    SerializationErrors.unknownField(index);
                    return null;
                }
            } else {
                reading = false;
            }
        }
        beginStructure.endStructure(desc);
        return new CommunityNotificationListReq(seenMask, pageSize, startKey);
    }

    @Override
    public final FieldDescriptor getDescriptor() {
        return descriptor;
    }
}
