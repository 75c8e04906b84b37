/*
 * Converts a DeviceControlRtmpStreamRequest to and from its serial form as one required element,
 * "data", handled by RtmpStreamControlDataSerializer. The static descriptor names the structure
 * and its single element and is shared by getDescriptor, deserialize and serialize, so element
 * index 0 must mean the same in all three. Decoding reads element indexes until the decoder
 * reports -1 and passes a presence mask to the constructor along with the data.
 */
package unnamed;

public final class DeviceControlRtmpStreamRequestSerializer implements GeneratedSerializer {
    public static final DeviceControlRtmpStreamRequestSerializer INSTANCE = new DeviceControlRtmpStreamRequestSerializer();
    private static final SerialDescriptor descriptor;

    static {
        final PluginGeneratedSerialDescriptor generated = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.device.DeviceControlRtmpStreamRequest", INSTANCE, 1);
        generated.addElement("data", false);
        descriptor = generated;
    }

    @Override
    public final KSerializer[] childSerializers() {
        final KSerializer[] array = {RtmpStreamControlDataSerializer.INSTANCE};
        return array;
    }

    @Override
    public final Object deserialize(final Decoder decoder) {
        final SerialDescriptor descriptor = DeviceControlRtmpStreamRequestSerializer.descriptor;
        final CompositeDecoder composite = decoder.beginStructure(descriptor);
        RtmpStreamControlData rtmpStreamControlData = null;
        // n becomes 1 once "data" has been decoded; the constructor receives it as a mask of
        // present elements, so 0 means the input carried no data.
        int n = 0;
        boolean b = true;
        while (b) {
            final int index = composite.decodeElementIndex(descriptor);
            if (index == -1) {
                b = false;
            }
            else {
                if (index != 0) {
                    // Any index other than 0 and -1 goes to SerializerErrors.throwUnknownIndex and
                    // decoding ends with null.
                    SerializerErrors.throwUnknownIndex(index);
                    return null;
                }
                // The previous value is passed back in, so a repeated "data" element is decoded
                // with the earlier value available to the child serializer.
                rtmpStreamControlData = (RtmpStreamControlData) composite.decodeSerializableElement(descriptor, 0, RtmpStreamControlDataSerializer.INSTANCE, (Object) rtmpStreamControlData);
                n = 1;
            }
        }
        // endStructure follows the loop so the decoder closes the structure before the object is
        // built.
        composite.endStructure(descriptor);
        return new DeviceControlRtmpStreamRequest(n, rtmpStreamControlData);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return DeviceControlRtmpStreamRequestSerializer.descriptor;
    }

    @Override
    public final void serialize(final Encoder encoder, final Object o) {
        final DeviceControlRtmpStreamRequest value = (DeviceControlRtmpStreamRequest) o;
        value.getClass();
        final SerialDescriptor descriptor = DeviceControlRtmpStreamRequestSerializer.descriptor;
        final CompositeEncoder c = encoder.beginStructure(descriptor);
        c.encodeSerializableElement(descriptor, 0, RtmpStreamControlDataSerializer.INSTANCE, (Object) value.data);
        c.endStructure(descriptor);
    }
}
