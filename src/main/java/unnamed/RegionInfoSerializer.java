/*
 * Converts PrileVexDeviceNodeRegionInfo to and from a kotlinx.serialization structure of two
 * strings. serialize writes each element only when it is non-null or output.f(desc) is true, so an
 * object with both fields null can produce an empty structure. deserialize collects whatever
 * elements arrive, records them in a bit mask, and passes the mask with both values to the
 * constructor. The shared static descriptor keeps the indices the same on both paths.
 */
package unnamed;

/**
 * Serializer for PrileVexDeviceNodeRegionInfo. Both elements are optional and nullable, with
 * region at index 0 and iotRegion at index 1.
 */
public final class RegionInfoSerializer implements GeneratedSerializer {
    public static final RegionInfoSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        RegionInfoSerializer serializer = new RegionInfoSerializer();
        INSTANCE = serializer;
        // 2 is the element count and must match the two addElement calls below.
        PluginGeneratedSerialDescriptor pluginClassDesc = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.flutter.device.PrileVexDeviceNodeRegionInfo", serializer, 2);
        pluginClassDesc.addElement("region", true);
        pluginClassDesc.addElement("iotRegion", true);
        descriptor = pluginClassDesc;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        PrileVexDeviceNodeRegionInfo regionInfo = (PrileVexDeviceNodeRegionInfo) value;
        // getClass throws NullPointerException for a null value before anything is encoded.
        regionInfo.getClass();
        String iotRegion = regionInfo.iotRegion;
        String region = regionInfo.region;
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        // For example, region "eu" and iotRegion null with f(desc) false write only index 0.
        if (output.f(desc) || region != null) {
            output.encodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, region);
        }
        // A null iotRegion is omitted unless f(desc) is true; a non-null one is always written at
        // index 1.
        if (output.f(desc) || iotRegion != null) {
            output.encodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, iotRegion);
        }
        output.endStructure(desc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // Both children are nullable string serializers, one per index, so either element may
        // carry null.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        boolean reading = true;
        // Bit 1 marks region and bit 2 iotRegion. An empty input leaves mask 0 and both values
        // null.
        int seenMask = 0;
        String region = null;
        String iotRegion = null;
        while (reading) {
            int index = input.decodeElementIndex(desc);
            // The value -1 means the decoder has no more elements to give.
            if (index == -1) {
                reading = false;
            } else if (index != 0) {
                if (index != 1) {
                    // Reached for any index other than -1, 0 or 1.
                    SerializerErrors.throwUnknownField(index);
                    return null;
                }
                // The value read so far is passed in as the previous value, so a repeated index 1
                // is decoded with the earlier value at hand.
                iotRegion = (String) input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, iotRegion);
                seenMask |= 2;
            } else {
                // Handles a repeated index 0 in the same way, passing the current region as the
                // previous value.
                region = (String) input.decodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, region);
                seenMask |= 1;
            }
        }
        input.endStructure(desc);
        // Elements that never arrived stay null, and the mask is passed in first.
        return new PrileVexDeviceNodeRegionInfo(seenMask, region, iotRegion);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
