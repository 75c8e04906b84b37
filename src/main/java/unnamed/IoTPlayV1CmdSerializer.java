/*
 * Converts IoTPlayV1Cmd to and from a kotlinx.serialization structure of three required elements:
 * username and serialNumber as strings at indices 0 and 1, and callType as an int at index 2. The
 * descriptor is built once in the static block and shared by serialize, deserialize and
 * getDescriptor, so the indices must agree across all three. deserialize records each element it
 * reads as a bit in a mask and hands that mask to the IoTPlayV1Cmd constructor.
 */
package unnamed;

public final class IoTPlayV1CmdSerializer implements GeneratedSerializer {
    public static final IoTPlayV1CmdSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        IoTPlayV1CmdSerializer serializer = new IoTPlayV1CmdSerializer();
        INSTANCE = serializer;
        // The 3 is the element count and must equal the number of addElement calls below. Passing
        // false marks each element as not optional.
        PluginGeneratedSerialDescriptor pluginClassDesc = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.iot.packets.cmd.IoTPlayV1CMD", serializer, 3);
        pluginClassDesc.addElement("username", false);
        pluginClassDesc.addElement("serialNumber", false);
        pluginClassDesc.addElement("callType", false);
        descriptor = pluginClassDesc;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        IoTPlayV1Cmd iotPlayV1Cmd = (IoTPlayV1Cmd) value;
        // getClass throws NullPointerException for a null value before any structure is begun.
        iotPlayV1Cmd.getClass();
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        output.encodeStringElement(desc, 0, iotPlayV1Cmd.username);
        output.encodeStringElement(desc, 1, iotPlayV1Cmd.serialNumber);
        output.v(2, iotPlayV1Cmd.callType, desc);
        output.endStructure(desc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // Follows the element indices: two strings, then an int.
        return new KSerializer[]{stringSerializer, stringSerializer, IntSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        boolean reading = true;
        // Bits 1, 2 and 4 mark username, serialNumber and callType as read. For example, input
        // holding only username and callType gives mask 5.
        int seenMask = 0;
        int callType = 0;
        String username = null;
        String serialNumber = null;
        while (reading) {
            int index = input.decodeElementIndex(desc);
            // The value -1 means the decoder has no more elements to give.
            if (index == -1) {
                reading = false;
            } else if (index != 0) {
                if (index != 1) {
                    if (index != 2) {
                        // Reached for any index other than -1, 0, 1 or 2.
                        SerializerErrors.throwUnknownField(index);
                        return null;
                    }
                    callType = input.decodeIntElement(desc, 2);
                    seenMask |= 4;
                } else {
                    serialNumber = input.decodeStringElement(desc, 1);
                    seenMask |= 2;
                }
            } else {
                username = input.decodeStringElement(desc, 0);
                seenMask |= 1;
            }
        }
        input.endStructure(desc);
        // Elements that never arrived keep their starting values, null for the strings and 0 for
        // callType. The mask goes in as the second argument.
        return new IoTPlayV1Cmd(username, seenMask, callType, serialNumber);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
