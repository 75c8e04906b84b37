/*
 * Converts BabyStatisticsDataResponse objects to and from a structured encoding as four
 * list-valued elements, each optional and nullable. Element serializers come from the lazily
 * created BabyStatisticsDataResponse.lazySerializers array, indexed by the element numbers the
 * descriptor assigns, so each Lazy is forced only when its element is written, read or listed.
 * serialize drops null lists unless the encoder asks for defaults. deserialize records which
 * elements arrived in a bit mask that goes to the response constructor.
 */
package unnamed;

import java.util.List;

public final class BabyStatisticsSerializer implements GeneratedSerializer {
    public static final BabyStatisticsSerializer INSTANCE = new BabyStatisticsSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // Declares four elements, each added with true as its optional flag, so the input may
        // leave out any of them.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.babies.BabyStatisticsDataResponse", INSTANCE, 4);
        pluginGeneratedSerialDescriptor.addElement("sleepTime", true);
        pluginGeneratedSerialDescriptor.addElement("humidity", true);
        pluginGeneratedSerialDescriptor.addElement("temperature", true);
        pluginGeneratedSerialDescriptor.addElement("cry", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        BabyStatisticsDataResponse babyStatisticsDataResponse = (BabyStatisticsDataResponse) value;
        SerialDescriptor serialDescriptor = descriptor;
        StructureEncoder structureEncoder = encoder.beginStructure(serialDescriptor);
        Lazy[] lazySerializers = BabyStatisticsDataResponse.lazySerializers;
        // A null element is written only when shouldEncodeElementDefault returns true; otherwise
        // it is left out of the output. The same test repeats for each of the other three
        // elements, each using the serializer at its own index.
        if (structureEncoder.shouldEncodeElementDefault(serialDescriptor) || babyStatisticsDataResponse.sleepTime != null) {
            structureEncoder.encodeNullableSerializableElement(serialDescriptor, 0, (KSerializer) lazySerializers[0].getValue(), babyStatisticsDataResponse.sleepTime);
        }
        if (structureEncoder.shouldEncodeElementDefault(serialDescriptor) || babyStatisticsDataResponse.humidity != null) {
            structureEncoder.encodeNullableSerializableElement(serialDescriptor, 1, (KSerializer) lazySerializers[1].getValue(), babyStatisticsDataResponse.humidity);
        }
        if (structureEncoder.shouldEncodeElementDefault(serialDescriptor) || babyStatisticsDataResponse.temperature != null) {
            structureEncoder.encodeNullableSerializableElement(serialDescriptor, 2, (KSerializer) lazySerializers[2].getValue(), babyStatisticsDataResponse.temperature);
        }
        if (structureEncoder.shouldEncodeElementDefault(serialDescriptor) || babyStatisticsDataResponse.cry != null) {
            structureEncoder.encodeNullableSerializableElement(serialDescriptor, 3, (KSerializer) lazySerializers[3].getValue(), babyStatisticsDataResponse.cry);
        }
        structureEncoder.endStructure(serialDescriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        Lazy[] lazySerializers = BabyStatisticsDataResponse.lazySerializers;
        // Each list serializer is wrapped as nullable, matching the null values that serialize and
        // deserialize allow for every element.
        return new KSerializer[]{NullableSerializers.wrap((KSerializer) lazySerializers[0].getValue()), NullableSerializers.wrap((KSerializer) lazySerializers[1].getValue()),
                NullableSerializers.wrap((KSerializer) lazySerializers[2].getValue()), NullableSerializers.wrap((KSerializer) lazySerializers[3].getValue())};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        StructureDecoder structureDecoder = decoder.beginStructure(serialDescriptor);
        Lazy[] lazySerializers = BabyStatisticsDataResponse.lazySerializers;
        boolean reading = true;
        // Bits 1, 2, 4 and 8 mark sleepTime, humidity, temperature and cry as read. Input holding
        // only sleepTime and cry leaves seen = 9, with humidity and temperature still null.
        int seen = 0;
        List sleepTime = null;
        List humidity = null;
        List temperature = null;
        List cry = null;
        while (reading) {
            int decodeElementIndex = structureDecoder.decodeElementIndex(serialDescriptor);
            if (decodeElementIndex == -1) {
                reading = false;
            } else if (decodeElementIndex == 0) {
                // The current value of the local is passed in as the previous value for this
                // element, so a repeated element is decoded with the earlier result at hand.
                sleepTime = (List) structureDecoder.decodeNullableSerializableElement(serialDescriptor, 0, (KSerializer) lazySerializers[0].getValue(), sleepTime);
                seen |= 1;
            } else if (decodeElementIndex == 1) {
                humidity = (List) structureDecoder.decodeNullableSerializableElement(serialDescriptor, 1, (KSerializer) lazySerializers[1].getValue(), humidity);
                seen |= 2;
            } else if (decodeElementIndex == 2) {
                temperature = (List) structureDecoder.decodeNullableSerializableElement(serialDescriptor, 2, (KSerializer) lazySerializers[2].getValue(), temperature);
                seen |= 4;
            } else if (decodeElementIndex == 3) {
                cry = (List) structureDecoder.decodeNullableSerializableElement(serialDescriptor, 3, (KSerializer) lazySerializers[3].getValue(), cry);
                seen |= 8;
            } else {
                // Any index other than -1 and 0..3 goes to failUnknownIndex; null is returned only
                // if that call comes back normally.
                SerializationHelpers.failUnknownIndex(decodeElementIndex);
                return null;
            }
        }
        structureDecoder.endStructure(serialDescriptor);
        return new BabyStatisticsDataResponse(seen, sleepTime, humidity, temperature, cry);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
