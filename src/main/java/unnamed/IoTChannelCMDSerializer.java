/*
 * Serializes and deserializes IoTChannelCMD through a descriptor of five elements in fixed order:
 * serialNumber, channelName, token, sensorId and cmd, with sensorId the only one marked optional.
 * serialize writes the elements by index. deserialize reads them back in whatever order the
 * decoder supplies and records in a bitmask which ones arrived. The element serializers returned
 * by b line up with the same indices.
 */
package unnamed;

public final class IoTChannelCMDSerializer
        implements GeneratedSerializer {
    public static final IoTChannelCMDSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        IoTChannelCMDSerializer iotChannelCMDSerializer;
        // The instance exists before the descriptor because the descriptor is built with a
        // reference to it.
        INSTANCE = iotChannelCMDSerializer = new IoTChannelCMDSerializer();
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.iot.packets.cmd.IoTChannelCMD", (GeneratedSerializer) iotChannelCMDSerializer, 5);
        generatedDescriptor.addElement("serialNumber", false);
        generatedDescriptor.addElement("channelName", false);
        generatedDescriptor.addElement("token", false);
        generatedDescriptor.addElement("sensorId", true);
        generatedDescriptor.addElement("cmd", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object object) {
        IoTChannelCMD value = (IoTChannelCMD) object;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder composite = encoder.c(serialDescriptor);
        String serialNumber = value.serialNumber;
        Integer sensorId = value.sensorId;
        composite.encodeStringElement(serialDescriptor, 0, serialNumber);
        composite.encodeStringElement(serialDescriptor, 1, value.channelName);
        composite.encodeStringElement(serialDescriptor, 2, value.token);
        // sensorId is written when it is non-null; a null one is written only if the call on the
        // descriptor in this condition returns true.
        if (composite.f(serialDescriptor) || sensorId != null) {
            composite.A(serialDescriptor, 3, IntSerializer.a, sensorId);
        }
        composite.p(serialDescriptor, 4, ChannelCommandSerializer.INSTANCE, value.cmd);
        composite.a(serialDescriptor);
    }

    @Override
    public final KSerializer[] b() {
        KSerializer serializer = NullableSerializer2.nullable(IntSerializer.a);
        return new KSerializer[]{StringSerializer.a, StringSerializer.a, StringSerializer.a, serializer, ChannelCommandSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder composite = decoder.c(serialDescriptor);
        boolean reading = true;
        // seen gets bit 1 << index for each element read: all five give 31, and all but sensorId
        // give 23; the constructor receives it along with the values.
        int seen = 0;
        String serialNumber = null;
        String channelName = null;
        String token = null;
        Integer sensorId = null;
        ChannelCommand cmd = null;
        while (reading) {
            int index = composite.j(serialDescriptor);
            switch (index) {
                // An index outside 0..4 goes to ol5.k and the method returns null; -1 ends the
                // loop.
                default: {
                    ol5.k(index);
                    return null;
                }
                case -1: {
                    reading = false;
                    break;
                }
                case 4: {
                    cmd = (ChannelCommand) composite.q(serialDescriptor, 4, ChannelCommandSerializer.INSTANCE, cmd);
                    seen |= 16;
                    break;
                }
                case 3: {
                    sensorId = (Integer) composite.w(serialDescriptor, 3, IntSerializer.a, sensorId);
                    seen |= 8;
                    break;
                }
                case 2: {
                    token = composite.n(serialDescriptor, 2);
                    seen |= 4;
                    break;
                }
                case 1: {
                    channelName = composite.n(serialDescriptor, 1);
                    seen |= 2;
                    break;
                }
                case 0: {
                    serialNumber = composite.n(serialDescriptor, 0);
                    seen |= 1;
                    break;
                }
            }
        }
        composite.a(serialDescriptor);
        return new IoTChannelCMD(seen, serialNumber, channelName, token, sensorId, cmd);
    }

    @Override
    public final SerialDescriptor d() {
        return descriptor;
    }
}
