/*
 * Converts a bird log summary chart to and from a structured encoding with three indexed elements:
 * 0 startTime, 1 birdCount and 2 birds. serialize writes the elements in index order. deserialize
 * reads elements in whatever order the decoder reports and records which ones arrived in a
 * bitmask. The element serializers come from the chart class's childSerializers array, so both
 * directions use the same birds serializer.
 */
package unnamed;

import java.util.List;

public final class BirdDataLogSummaryChartSerializer implements GeneratedSerializer {
    public static final BirdDataLogSummaryChartSerializer INSTANCE = new BirdDataLogSummaryChartSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // The third element is flagged optional and the first two are not, so a decoded chart may
        // lack birds but must carry startTime and birdCount.
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.bird.BirdDataLogSummaryChart", INSTANCE, 3);
        generatedDescriptor.addElement("startTime", false);
        generatedDescriptor.addElement("birdCount", false);
        generatedDescriptor.addElement("birds", true);
        descriptor = generatedDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        BirdDataLogSummaryChart chart = (BirdDataLogSummaryChart) obj;
        // Fails with NullPointerException before any output is started if obj is null.
        chart.getClass();
        SerialDescriptor descriptor = BirdDataLogSummaryChartSerializer.descriptor;
        CompositeEncoder output = encoder.beginStructure(descriptor);
        KSerializerLike[] childSerializers = BirdDataLogSummaryChart.childSerializers;
        long startTime = chart.startTime;
        List birds = chart.birds;
        output.encodeLongElement(descriptor, 0, startTime);
        output.v(1, chart.birdCount, descriptor);
        // The birds list is written only when forced or when it differs from its empty default.
        if (output.f(descriptor) || !ObjectUtils.equals(birds, EmptyList.INSTANCE)) {
            output.encodeSerializableElement(descriptor, 2, (KSerializer) childSerializers[2].getValue(), birds);
        }
        output.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        KSerializerLike[] childSerializers = BirdDataLogSummaryChart.childSerializers;
        // The array order must match the element indices 0, 1 and 2 declared in the descriptor.
        KSerializer[] serializerArr = {LongSerializer.INSTANCE, IntSerializer.INSTANCE, (KSerializer) childSerializers[2].getValue()};
        return serializerArr;
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor = BirdDataLogSummaryChartSerializer.descriptor;
        CompositeDecoder input = decoder.beginStructure(descriptor);
        KSerializerLike[] childSerializers = BirdDataLogSummaryChart.childSerializers;
        // Bit 1 marks startTime, 2 birdCount and 4 birds; input holding only startTime and
        // birdCount leaves seen at 3, and the constructor receives that mask.
        int seen = 0;
        int decoding = 1;
        int birdCount = 0;
        long startTime = 0;
        List birds = null;
        while (decoding != 0) {
            int index = input.decodeElementIndex(descriptor);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index == 2) {
                            // Any birds value decoded earlier in the same structure is passed in
                            // as the previous value.
                            birds = (List) input.decodeSerializableElement(descriptor, 2, (KSerializer) childSerializers[2].getValue(), birds);
                            seen |= 4;
                        } else {
                            // An index outside 0 to 2 stops decoding and returns null without
                            // ending the structure.
                            ol5.k(index);
                            return null;
                        }
                    } else {
                        birdCount = input.decodeIntElement(descriptor, 1);
                        seen |= 2;
                    }
                } else {
                    startTime = input.decodeLongElement(descriptor, 0);
                    seen |= 1;
                }
            } else {
                decoding = 0;
            }
        }
        input.endStructure(descriptor);
        // The constructor takes its arguments in the order birds, seen, birdCount, startTime, not
        // in element order.
        return new BirdDataLogSummaryChart(birds, seen, birdCount, startTime);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
