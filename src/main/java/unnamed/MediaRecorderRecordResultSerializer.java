/*
 * Converts RecordResult to and from a structured format through a four-element descriptor:
 * sensorId at 0, error at 1, filePath at 2 and filePathList at 3. serialize, childSerializers and
 * deserialize all use these indices. The list element's serializer comes from
 * RecordResult.serializers[3] through getValue rather than from a fixed instance. deserialize
 * passes the constructor a bit mask of the elements it read.
 */
package unnamed;

import java.util.List;

public final class MediaRecorderRecordResultSerializer implements GeneratedSerializer {

    public static final MediaRecorderRecordResultSerializer INSTANCE = new MediaRecorderRecordResultSerializer();
    /**
     * Assigned in the static block after INSTANCE is set, since the descriptor constructor
     * receives INSTANCE.
     */
    private static final SerialDescriptor descriptor;

    /**
     * sensorId is always written. error and filePath are skipped when null, and filePathList is
     * skipped when it equals EmptyList, unless the encoder asks for defaults, so an empty list is
     * treated as the default.
     */
    @Override
    public final void serialize(Encoder encoder, Object obj) {
        RecordResult value = (RecordResult) obj;
        SerialDescriptor serialDesc = descriptor;
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        KSerializerLike[] serializers = RecordResult.serializers;
        int sensorId = value.sensorId;
        List filePathList = value.filePathList;
        String filePath = value.filePath;
        RecordError error = value.error;
        output.v(0, sensorId, serialDesc);
        if (output.shouldEncodeElementDefault(serialDesc) || error != null) {
            output.encodeNullableSerializableElement(serialDesc, 1, RecordErrorSerializer.INSTANCE, error);
        }
        if (output.shouldEncodeElementDefault(serialDesc) || filePath != null) {
            output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, filePath);
        }
        // filePathList is compared by value rather than checked for null, and it is written with
        // the non-nullable encodeSerializableElement.
        if (output.shouldEncodeElementDefault(serialDesc) || !ObjectUtils.equals(filePathList, EmptyList.INSTANCE)) {
            KSerializerLike factory = serializers[3];
            output.encodeSerializableElement(serialDesc, 3, (KSerializer) factory.getValue(), filePathList);
        }
        output.endStructure(serialDesc);
    }

    /**
     * The order must follow the descriptor. error and filePath are wrapped as nullable, while the
     * list serializer is used as is.
     */
    @Override
    public final KSerializer[] childSerializers() {
        KSerializerLike[] serializers = RecordResult.serializers;
        return new KSerializer[]{IntSerializer.INSTANCE, NullableSerializers.nullable(RecordErrorSerializer.INSTANCE), NullableSerializers.nullable(StringSerializer.INSTANCE), (KSerializer) serializers[3].getValue()};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor = MediaRecorderRecordResultSerializer.descriptor;
        CompositeDecoder input = decoder.beginStructure(descriptor);
        KSerializerLike[] serializers = RecordResult.serializers;
        boolean morePresent = true;
        int decodeIndex = 0;
        // Bits 1, 2, 4 and 8 mark sensorId, error, filePath and filePathList. Input with only
        // sensorId and filePathList yields 1 | 8 = 9, and absent elements stay at 0 or null.
        int bitMask = 0;
        int sensorId = 0;
        RecordError error = null;
        String filePath = null;
        List filePathList = null;
        // Reads until decodeElementIndex returns -1. An index above 3 goes to
        // SerializationFailures.unknownIndex, and null is returned.
        while (morePresent) {
            decodeIndex = input.decodeElementIndex(descriptor);
            if (decodeIndex != -1) {
                if (decodeIndex != 0) {
                    if (decodeIndex != 1) {
                        if (decodeIndex != 2) {
                            if (decodeIndex == 3) {
                                KSerializerLike filePathListSerializer = serializers[3];
                                KSerializer kSerializer = (KSerializer) filePathListSerializer.getValue();
                                filePathList = (List) input.decodeSerializableElement(descriptor, 3, kSerializer, filePathList);
                                bitMask |= 8;
                            } else {
                                SerializationFailures.unknownIndex(decodeIndex);
                                return null;
                            }
                        } else {
                            filePath = (String) input.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, filePath);
                            bitMask |= 4;
                        }
                    } else {
                        error = (RecordError) input.decodeNullableSerializableElement(descriptor, 1, RecordErrorSerializer.INSTANCE, error);
                        bitMask |= 2;
                    }
                } else {
                    sensorId = input.decodeIntElement(descriptor, 0);
                    bitMask |= 1;
                }
            } else {
                morePresent = false;
            }
        }
        input.endStructure(descriptor);
        return new RecordResult(bitMask, sensorId, error, filePath, filePathList);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor(
                "com.melsatra.sdk.player.source.MediaRecorderRecordResult",
                INSTANCE,
                4
        );
        // Only sensorId is non-optional, which matches its unconditional write in serialize.
        generatedDescriptor.addElement("sensorId", false);
        generatedDescriptor.addElement("error", true);
        generatedDescriptor.addElement("filePath", true);
        generatedDescriptor.addElement("filePathList", true);
        descriptor = generatedDescriptor;
    }
}
