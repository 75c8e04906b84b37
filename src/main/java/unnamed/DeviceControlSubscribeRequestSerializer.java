/*
 * Converts a DeviceControlSubscribeRequest to and from its serial form as four required long
 * elements: durationMillis, intervalMillis, delayMillis and startIntervalMillis at indexes 0 to 3.
 * Decoding loops over element indexes until -1, storing each long and setting its bit in a
 * presence mask, then passes the four values and the mask to the constructor. Encoding writes all
 * four elements in index order, so the descriptor, childSerializers and both directions must keep
 * the same order.
 */
package unnamed;

public final class DeviceControlSubscribeRequestSerializer implements GeneratedSerializer
{
    public static final DeviceControlSubscribeRequestSerializer INSTANCE = new DeviceControlSubscribeRequestSerializer();
    private static final SerialDescriptor descriptor;

    static {
        final PluginGeneratedSerialDescriptor generated = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.device.DeviceControlSubscribeRequest", INSTANCE, 4);
        generated.addElement("durationMillis", false);
        generated.addElement("intervalMillis", false);
        generated.addElement("delayMillis", false);
        generated.addElement("startIntervalMillis", false);
        descriptor = generated;
    }

    @Override
    public final KSerializer[] childSerializers() {
        final LongSerializer instance = LongSerializer.INSTANCE;
        // Every element uses the same LongSerializer, listed once per index in descriptor order.
        final KSerializer[] array = {instance, instance, instance, instance};
        return array;
    }

    @Override
    public final Object deserialize(final Decoder decoder) {
        final SerialDescriptor descriptor = DeviceControlSubscribeRequestSerializer.descriptor;
        final CompositeDecoder composite = decoder.beginStructure(descriptor);
        long durationMillis = 0L;
        long intervalMillis = 0L;
        long delayMillis = 0L;
        long startIntervalMillis = 0L;
        // n records which fields arrived: 0x1 for index 0 up to 0x8 for index 3, so input holding
        // only durationMillis and delayMillis gives 0x1 | 0x4 = 5, and fields never read stay 0.
        int n = 0;
        boolean b = true;
        while (b) {
            final int j = composite.decodeElementIndex(descriptor);
            // The labeled block lets each decoded index break out before b = false, which runs
            // only when the index is -1.
            element: {
                if (j != -1) {
                    if (j != 0) {
                        if (j != 1) {
                            if (j != 2) {
                                if (j != 3) {
                                    // Indexes above 3 go to SerializerErrors.throwUnknownIndex and
                                    // decoding ends with null.
                                    SerializerErrors.throwUnknownIndex(j);
                                    return null;
                                }
                                startIntervalMillis = composite.decodeLongElement(descriptor, 3);
                                n |= 0x8;
                            }
                            else {
                                delayMillis = composite.decodeLongElement(descriptor, 2);
                                n |= 0x4;
                            }
                        }
                        else {
                            intervalMillis = composite.decodeLongElement(descriptor, 1);
                            n |= 0x2;
                        }
                    }
                    else {
                        durationMillis = composite.decodeLongElement(descriptor, 0);
                        n |= 0x1;
                    }
                    break element;
                }
                b = false;
            }
        }
        // The structure is closed before the request is built from the collected values.
        composite.endStructure(descriptor);
        return new DeviceControlSubscribeRequest(durationMillis, intervalMillis, delayMillis, startIntervalMillis, n);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return DeviceControlSubscribeRequestSerializer.descriptor;
    }

    @Override
    public final void serialize(final Encoder encoder, final Object o) {
        final DeviceControlSubscribeRequest value = (DeviceControlSubscribeRequest) o;
        value.getClass();
        final SerialDescriptor descriptor = DeviceControlSubscribeRequestSerializer.descriptor;
        final CompositeEncoder c = encoder.beginStructure(descriptor);
        c.encodeLongElement(descriptor, 0, value.durationMillis);
        c.encodeLongElement(descriptor, 1, value.intervalMillis);
        c.encodeLongElement(descriptor, 2, value.delayMillis);
        c.encodeLongElement(descriptor, 3, value.startIntervalMillis);
        c.endStructure(descriptor);
    }

}
