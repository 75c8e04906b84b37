/*
 * Converts AgoraRtcRecorderStreamInfo values to and from a structured format using a three-element
 * descriptor in which channelId and uid are required and streamType is optional. serialize always
 * writes the two required fields. It writes streamType only when streamType differs from the
 * AgoraRecorderStreamTypeRtc code or when defaults are requested. deserialize collects the
 * elements that arrive and passes a bit mask of the seen elements to the class constructor, which
 * decides how missing ones are handled.
 */
package unnamed;

public final class AgoraRtcRecorderStreamInfoSerializer implements GeneratedSerializer {
    public static final AgoraRtcRecorderStreamInfoSerializer INSTANCE = new AgoraRtcRecorderStreamInfoSerializer();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor(
                "com.melsatra.sdk.agora.rtc.AgoraRtcRecorderStreamInfo", INSTANCE, 3);
        // The false flag on channelId and uid marks them as required, while streamType is declared
        // optional.
        desc.addElement("channelId", false);
        desc.addElement("uid", false);
        desc.addElement("streamType", true);
        descriptor = desc;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        AgoraRtcRecorderStreamInfo info = (AgoraRtcRecorderStreamInfo) value;
        info.getClass();
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);

        String channelId = info.channelId;
        int streamType = info.streamType;

        output.encodeStringElement(desc, 0, channelId);
        // This call takes its arguments as index, value and descriptor, unlike the string call
        // above, which takes the descriptor first.
        output.encodeIntElement(1, info.uid, desc);

        // A streamType equal to the AgoraRecorderStreamTypeRtc code is left out of the output
        // unless defaults are requested.
        if (output.shouldEncodeElementDefault(desc) ||
            streamType != AgoraRecorderStreamType.AgoraRecorderStreamTypeRtc.getCode()) {
            output.encodeIntElement(2, streamType, desc);
        }

        output.endStructure(desc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        KSerializer intSer = IntSerializer.INSTANCE;
        return new KSerializer[]{
                StringSerializer.INSTANCE,
                intSer,
                intSer
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        boolean decodeOK = true;
        String channelId = null;
        int uid = 0;
        int streamType = 0;
        // Bits 1, 2 and 4 mark channelId, uid and streamType as seen; values that never arrive
        // stay null or 0 and are still passed to the constructor.
        int bitMask = 0;

        while (decodeOK) {
            int index = input.decodeElementIndex(desc);
            if (index == -1) {
                decodeOK = false;
            } else if (index == 0) {
                channelId = input.decodeStringElement(desc, 0);
                bitMask |= 1;
            } else if (index == 1) {
                uid = input.decodeIntElement(desc, 1);
                bitMask |= 2;
            } else if (index == 2) {
                streamType = input.decodeIntElement(desc, 2);
                bitMask |= 4;
            } else {
                UnknownFieldException.throwUnknownField(index);
                return null;
            }
        }

        input.endStructure(desc);
        // The constructor takes the mask, uid, streamType and channelId, which is a different
        // order from the element indices.
        return new AgoraRtcRecorderStreamInfo(bitMask, uid, streamType, channelId);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
