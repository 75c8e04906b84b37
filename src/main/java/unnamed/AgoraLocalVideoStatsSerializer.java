/*
 * Converts LocalVideoStats objects to and from a structured encoding as a flat record of eighteen
 * int elements. The static block builds one descriptor that fixes each element's name and index.
 * serialize, childSerializers and deserialize all address elements by those same indices, so all
 * three must change together with the descriptor. Decoding accepts elements in whatever order the
 * decoder reports them, records which ones arrived in a bit mask, and passes that mask to the
 * LocalVideoStats constructor along with the values. The single INSTANCE holds no per-call state.
 */
package unnamed;

public final class AgoraLocalVideoStatsSerializer implements GeneratedSerializer {
    public static final AgoraLocalVideoStatsSerializer INSTANCE = new AgoraLocalVideoStatsSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // The declared element count of 18 must equal the number of addElement calls below. Every
        // element is added with false as its optional flag, and its position in this list becomes
        // the index each method uses for it.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.agora.rtc.AgoraLocalVideoStats", INSTANCE, 18);
        pluginGeneratedSerialDescriptor.addElement("uid", false);
        pluginGeneratedSerialDescriptor.addElement("sentBitrate", false);
        pluginGeneratedSerialDescriptor.addElement("captureFrameRate", false);
        pluginGeneratedSerialDescriptor.addElement("captureFrameWidth", false);
        pluginGeneratedSerialDescriptor.addElement("captureFrameHeight", false);
        pluginGeneratedSerialDescriptor.addElement("regulatedCaptureFrameRate", false);
        pluginGeneratedSerialDescriptor.addElement("regulatedCaptureFrameWidth", false);
        pluginGeneratedSerialDescriptor.addElement("regulatedCaptureFrameHeight", false);
        pluginGeneratedSerialDescriptor.addElement("encoderOutputFrameRate", false);
        pluginGeneratedSerialDescriptor.addElement("rendererOutputFrameRate", false);
        pluginGeneratedSerialDescriptor.addElement("targetBitrate", false);
        pluginGeneratedSerialDescriptor.addElement("targetFrameRate", false);
        pluginGeneratedSerialDescriptor.addElement("qualityAdaptIndication", false);
        pluginGeneratedSerialDescriptor.addElement("encodedBitrate", false);
        pluginGeneratedSerialDescriptor.addElement("encodedFrameWidth", false);
        pluginGeneratedSerialDescriptor.addElement("encodedFrameHeight", false);
        pluginGeneratedSerialDescriptor.addElement("encodedFrameCount", false);
        pluginGeneratedSerialDescriptor.addElement("codecType", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    /**
     * Casts the value to LocalVideoStats, so any other type raises ClassCastException. All
     * eighteen fields are written in index order 0 to 17 between beginStructure and endStructure,
     * and none is skipped for holding zero.
     */
    @Override
    public final void serialize(Encoder encoder, Object value) {
        LocalVideoStats localVideoStats = (LocalVideoStats) value;
        SerialDescriptor serialDescriptor = descriptor;
        StructureEncoder structureEncoder = encoder.beginStructure(serialDescriptor);
        structureEncoder.encodeIntElement(0, localVideoStats.uid, serialDescriptor);
        structureEncoder.encodeIntElement(1, localVideoStats.sentBitrate, serialDescriptor);
        structureEncoder.encodeIntElement(2, localVideoStats.captureFrameRate, serialDescriptor);
        structureEncoder.encodeIntElement(3, localVideoStats.captureFrameWidth, serialDescriptor);
        structureEncoder.encodeIntElement(4, localVideoStats.captureFrameHeight, serialDescriptor);
        structureEncoder.encodeIntElement(5, localVideoStats.regulatedCaptureFrameRate, serialDescriptor);
        structureEncoder.encodeIntElement(6, localVideoStats.regulatedCaptureFrameWidth, serialDescriptor);
        structureEncoder.encodeIntElement(7, localVideoStats.regulatedCaptureFrameHeight, serialDescriptor);
        structureEncoder.encodeIntElement(8, localVideoStats.encoderOutputFrameRate, serialDescriptor);
        structureEncoder.encodeIntElement(9, localVideoStats.rendererOutputFrameRate, serialDescriptor);
        structureEncoder.encodeIntElement(10, localVideoStats.targetBitrate, serialDescriptor);
        structureEncoder.encodeIntElement(11, localVideoStats.targetFrameRate, serialDescriptor);
        structureEncoder.encodeIntElement(12, localVideoStats.qualityAdaptIndication, serialDescriptor);
        structureEncoder.encodeIntElement(13, localVideoStats.encodedBitrate, serialDescriptor);
        structureEncoder.encodeIntElement(14, localVideoStats.encodedFrameWidth, serialDescriptor);
        structureEncoder.encodeIntElement(15, localVideoStats.encodedFrameHeight, serialDescriptor);
        structureEncoder.encodeIntElement(16, localVideoStats.encodedFrameCount, serialDescriptor);
        structureEncoder.encodeIntElement(17, localVideoStats.codecType, serialDescriptor);
        structureEncoder.endStructure(serialDescriptor);
    }

    /**
     * Returns one int serializer per element in descriptor order. The array length of 18 and each
     * slot must line up with the indices used in serialize and deserialize.
     */
    @Override
    public final KSerializer[] childSerializers() {
        KSerializer[] serializers = new KSerializer[18];
        IntSerializer intSerializer = IntSerializer.INSTANCE;
        serializers[0] = intSerializer;
        serializers[1] = intSerializer;
        serializers[2] = intSerializer;
        serializers[3] = intSerializer;
        serializers[4] = intSerializer;
        serializers[5] = intSerializer;
        serializers[6] = intSerializer;
        serializers[7] = intSerializer;
        serializers[8] = intSerializer;
        serializers[9] = intSerializer;
        serializers[10] = intSerializer;
        serializers[11] = intSerializer;
        serializers[12] = intSerializer;
        serializers[13] = intSerializer;
        serializers[14] = intSerializer;
        serializers[15] = intSerializer;
        serializers[16] = intSerializer;
        serializers[17] = intSerializer;
        return serializers;
    }

    /**
     * Loops over the element indices the decoder reports until it returns -1, storing each int in
     * its local and setting that index's bit in seen. Elements may arrive in any order, and an
     * element reported twice keeps the later value.
     */
    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        StructureDecoder structureDecoder = decoder.beginStructure(serialDescriptor);
        boolean reading = true;
        // Bit i of seen marks element i as read, so each case ORs in 1 << i: uid sets 1 and
        // codecType sets 131072 (1 << 17). A record carrying all eighteen elements ends with seen
        // = 262143 (2^18 - 1).
        int seen = 0;
        // Each value starts at 0, so an element missing from the input reaches the constructor as
        // 0 with its bit in seen left clear.
        int uid = 0;
        int sentBitrate = 0;
        int captureFrameRate = 0;
        int captureFrameWidth = 0;
        int captureFrameHeight = 0;
        int regulatedCaptureFrameRate = 0;
        int regulatedCaptureFrameWidth = 0;
        int regulatedCaptureFrameHeight = 0;
        int encoderOutputFrameRate = 0;
        int rendererOutputFrameRate = 0;
        int targetBitrate = 0;
        int targetFrameRate = 0;
        int qualityAdaptIndication = 0;
        int encodedBitrate = 0;
        int encodedFrameWidth = 0;
        int encodedFrameHeight = 0;
        int encodedFrameCount = 0;
        int codecType = 0;
        while (reading) {
            int decodeElementIndex = structureDecoder.decodeElementIndex(serialDescriptor);
            switch (decodeElementIndex) {
                // -1 marks the end of the structure and stops the loop.
                case -1:
                    reading = false;
                    break;
                case 0:
                    uid = structureDecoder.decodeIntElement(serialDescriptor, 0);
                    seen |= 1;
                    break;
                case 1:
                    sentBitrate = structureDecoder.decodeIntElement(serialDescriptor, 1);
                    seen |= 2;
                    break;
                case 2:
                    captureFrameRate = structureDecoder.decodeIntElement(serialDescriptor, 2);
                    seen |= 4;
                    break;
                case 3:
                    captureFrameWidth = structureDecoder.decodeIntElement(serialDescriptor, 3);
                    seen |= 8;
                    break;
                case 4:
                    captureFrameHeight = structureDecoder.decodeIntElement(serialDescriptor, 4);
                    seen |= 16;
                    break;
                case 5:
                    regulatedCaptureFrameRate = structureDecoder.decodeIntElement(serialDescriptor, 5);
                    seen |= 32;
                    break;
                case 6:
                    regulatedCaptureFrameWidth = structureDecoder.decodeIntElement(serialDescriptor, 6);
                    seen |= 64;
                    break;
                case 7:
                    regulatedCaptureFrameHeight = structureDecoder.decodeIntElement(serialDescriptor, 7);
                    seen |= 128;
                    break;
                case 8:
                    encoderOutputFrameRate = structureDecoder.decodeIntElement(serialDescriptor, 8);
                    seen |= 256;
                    break;
                case 9:
                    rendererOutputFrameRate = structureDecoder.decodeIntElement(serialDescriptor, 9);
                    seen |= 512;
                    break;
                case 10:
                    targetBitrate = structureDecoder.decodeIntElement(serialDescriptor, 10);
                    seen |= 1024;
                    break;
                case 11:
                    targetFrameRate = structureDecoder.decodeIntElement(serialDescriptor, 11);
                    seen |= 2048;
                    break;
                case 12:
                    qualityAdaptIndication = structureDecoder.decodeIntElement(serialDescriptor, 12);
                    seen |= 4096;
                    break;
                case 13:
                    encodedBitrate = structureDecoder.decodeIntElement(serialDescriptor, 13);
                    seen |= 8192;
                    break;
                case 14:
                    encodedFrameWidth = structureDecoder.decodeIntElement(serialDescriptor, 14);
                    seen |= 16384;
                    break;
                case 15:
                    encodedFrameHeight = structureDecoder.decodeIntElement(serialDescriptor, 15);
                    seen |= 32768;
                    break;
                case 16:
                    encodedFrameCount = structureDecoder.decodeIntElement(serialDescriptor, 16);
                    seen |= 65536;
                    break;
                case 17:
                    codecType = structureDecoder.decodeIntElement(serialDescriptor, 17);
                    seen |= 131072;
                    break;
                // An index outside -1 and 0..17 goes to failUnknownIndex; the null return after it
                // runs only if that call comes back normally.
                default:
                    SerializationHelpers.failUnknownIndex(decodeElementIndex);
                    return null;
            }
        }
        // endStructure runs only after the loop has seen -1. The mask goes to the constructor
        // first, then the eighteen values in descriptor order.
        structureDecoder.endStructure(serialDescriptor);
        return new LocalVideoStats(seen, uid, sentBitrate, captureFrameRate, captureFrameWidth, captureFrameHeight, regulatedCaptureFrameRate,
                regulatedCaptureFrameWidth, regulatedCaptureFrameHeight, encoderOutputFrameRate, rendererOutputFrameRate, targetBitrate,
                targetFrameRate, qualityAdaptIndication, encodedBitrate, encodedFrameWidth, encodedFrameHeight, encodedFrameCount, codecType);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
