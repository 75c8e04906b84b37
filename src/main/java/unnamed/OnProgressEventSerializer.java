/*
 * Reads and writes OnProgressEvent as a two-element structure: requestId, a required string at
 * index 0, and progress, a required int at index 1. deserialize accepts the elements in whatever
 * order the decoder reports them. It then passes a bitmask of the elements it saw, together with
 * their values, to the OnProgressEvent constructor.
 */
package unnamed;

public final class OnProgressEventSerializer implements GeneratedSerializer {
    public static final OnProgressEventSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{StringSerializer.INSTANCE, IntSerializer.INSTANCE};
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor2 = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
        String str = null;
        // i3 gathers presence bits, 1 for requestId and 2 for progress, so it is 3 when both are
        // read. A missing element leaves str null or i4 at 0.
        int i3 = 0;
        boolean z = true;
        int i4 = 0;
        while (z) {
            int decodeElementIndex = beginStructure.decodeElementIndex(descriptor2);
            if (decodeElementIndex == -1) {
                z = false;
            } else if (decodeElementIndex == 0) {
                str = beginStructure.decodeStringElement(descriptor2, 0);
                i3 |= 1;
            } else if (decodeElementIndex != 1) {
                SerializationErrors.unknownField(decodeElementIndex);
                return null;
            } else {
                i4 = beginStructure.decodeIntElement(descriptor2, 1);
                i3 |= 2;
            }
        }
        beginStructure.endStructure(descriptor2);
        return new OnProgressEvent(i3, i4, str);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        OnProgressEvent event = (OnProgressEvent) value;
        SerialDescriptor descriptor2 = descriptor;
        CompositeEncoder output = encoder.beginStructure(descriptor2);
        // Elements are written in descriptor order, the string at index 0 first, then progress at
        // index 1.
        output.encodeStringElement(descriptor2, 0, event.requestId);
        output.v(1, event.progress, descriptor2);
        output.endStructure(descriptor2);
    }

    static {
        OnProgressEventSerializer onProgressEventSerializer = new OnProgressEventSerializer();
        INSTANCE = onProgressEventSerializer;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.flutter.event.PrileVexEventManager.OnProgressEvent", onProgressEventSerializer, 2);
        // The false flag marks both elements as required rather than optional.
        pluginGeneratedSerialDescriptor.addElement("requestId", false);
        pluginGeneratedSerialDescriptor.addElement("progress", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }
}
