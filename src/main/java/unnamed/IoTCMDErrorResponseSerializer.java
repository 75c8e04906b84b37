/*
 * kotlinx.serialization serializer for IoTCMDErrorResponse, which has two required elements: an
 * int ret and a string msg. serialize always writes both, in index order. deserialize collects the
 * elements it meets in any order and records each one in a bitmask. The mask goes to the
 * constructor together with the values.
 */
package unnamed;

public final class IoTCMDErrorResponseSerializer implements GeneratedSerializer {
    public static final IoTCMDErrorResponseSerializer INSTANCE = new IoTCMDErrorResponseSerializer();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.iot.packets.cmd.IoTCMDErrorResponse", INSTANCE, 2);
        // false marks ret and msg as required elements.
        pluginDescriptor.addElement("ret", false);
        pluginDescriptor.addElement("msg", false);
        descriptor = pluginDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        IoTCMDErrorResponse response = (IoTCMDErrorResponse) value;
        SerialDescriptor serialDesc = IoTCMDErrorResponseSerializer.descriptor;
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        // ret is written as element 0 through output.v, with msg following as element 1.
        output.v(0, response.ret, serialDesc);
        output.encodeStringElement(serialDesc, 1, response.msg);
        output.endStructure(serialDesc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{IntSerializer.INSTANCE, StringSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDesc = IoTCMDErrorResponseSerializer.descriptor;
        CompositeDecoder input = decoder.beginStructure(serialDesc);
        boolean truth = true;
        // Bit 0 marks ret and bit 1 msg, so a complete input gives 3.
        int n = 0;
        int ret = 0;
        String msg = null;
        while (truth) {
            int elementIndex = input.decodeElementIndex(serialDesc);
            if (elementIndex == -1) {
                truth = false;
            } else if (elementIndex == 0) {
                ret = input.decodeIntElement(serialDesc, 0);
                n |= 1;
            } else if (elementIndex == 1) {
                msg = input.decodeStringElement(serialDesc, 1);
                n |= 2;
            } else {
                // Any index other than 0, 1 or the end marker is reported as unknown, and null is
                // returned if that call returns.
                SerializationFailures.unknownIndex(elementIndex);
                return null;
            }
        }
        input.endStructure(serialDesc);
        return new IoTCMDErrorResponse(n, ret, msg);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
