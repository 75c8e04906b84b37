/*
 * Encodes and decodes DeviceEventExtraSound as a struct with a single element, videoStorageInfo,
 * and hands that element to VideoStorageInfoSerializer. The descriptor is built once in the static
 * block and is shared by both directions.
 */
package unnamed;

public final class DeviceEventExtraSoundSerializer implements StructSerializer {
    public static final DeviceEventExtraSoundSerializer INSTANCE = new DeviceEventExtraSoundSerializer();
    private static final StructDescriptor descriptor;

    static {
        // Declares one element, which is why serialize writes only index 0 and deserialize accepts
        // only index 0.
        GeneratedStructDescriptor generatedDescriptor = new GeneratedStructDescriptor("com.melsatra.sdk.event.DeviceEventExtraSound", INSTANCE, 1);
        generatedDescriptor.addElement("videoStorageInfo", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final void serialize(ValueEncoder encoder, Object value) {
        DeviceEventExtraSound deviceEventExtraSound = (DeviceEventExtraSound) value;
        // Fails with a NullPointerException on a null value before any output is started.
        deviceEventExtraSound.getClass();
        StructDescriptor structDescriptor = getDescriptor();
        StructEncoder structEncoder = encoder.beginStruct(structDescriptor);
        structEncoder.encodeElement(structDescriptor, 0, VideoStorageInfoSerializer.INSTANCE, deviceEventExtraSound.videoStorageInfo);
        structEncoder.endStruct(structDescriptor);
    }

    @Override
    public final ValueSerializer[] childSerializers() {
        return new ValueSerializer[]{VideoStorageInfoSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(ValueDecoder decoder) {
        VideoStorageInfo videoStorageInfo = null;
        StructDescriptor structDescriptor = getDescriptor();
        StructDecoder structDecoder = decoder.beginStruct(structDescriptor);
        boolean reading = true;
        // Becomes 1 once element 0 has been read and is passed to the constructor; it stays 0 when
        // the input has no element, and videoStorageInfo then stays null.
        int seenFields = 0;
        while (reading) {
            int index = structDecoder.nextElementIndex(structDescriptor);
            // An index of -1 ends the loop, and the struct is then closed.
            if (index == -1) {
                reading = false;
            } else {
                // Any index other than 0 is reported as an unknown field, and the method returns
                // null without closing the struct.
                if (index != 0) {
                    FieldErrors.unknownField(index);
                    return null;
                }
                videoStorageInfo = (VideoStorageInfo) structDecoder.decodeElement(structDescriptor, 0, VideoStorageInfoSerializer.INSTANCE, videoStorageInfo);
                seenFields = 1;
            }
        }
        structDecoder.endStruct(structDescriptor);
        return new DeviceEventExtraSound(seenFields, videoStorageInfo);
    }

    @Override
    public final StructDescriptor getDescriptor() {
        return descriptor;
    }
}
