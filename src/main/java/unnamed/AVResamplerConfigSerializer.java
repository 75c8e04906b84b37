/*
 * Writes and reads a RangedValue as a three-element structure: a double followed by two longs,
 * named scale, skipMs and durationMs in the descriptor built once in the static block. serialize
 * emits weight, startMillis and endMillis at indices 0 to 2. deserialize accepts those indices in
 * any order and notes each one it sees in a bit mask passed to the RangedValue constructor.
 */
package unnamed;

public final class AVResamplerConfigSerializer implements GeneratedSerializer {
    public static final AVResamplerConfigSerializer INSTANCE = new AVResamplerConfigSerializer();

    @Override
    public void serialize(Encoder encoder, Object value) {
        RangedValue resamplerConfig = (RangedValue) value;
        SerialDescriptor desc = this.getDescriptor();

        CompositeEncoder output = encoder.beginStructure(desc);
        // Index arguments must follow the descriptor's element order, so weight goes out as scale,
        // startMillis as skipMs and endMillis as durationMs.
        output.encodeDoubleElement(desc, 0, resamplerConfig.weight);
        output.encodeLongElement(desc, 1, resamplerConfig.startMillis);
        output.encodeLongElement(desc, 2, resamplerConfig.endMillis);
        output.endStructure(desc);
    }


    @Override
    public KSerializer[]      childSerializers() {
        // Listed in element index order: one double serializer, then two long serializers.
        return new KSerializer[]{DoubleSerializer.INSTANCE, LongSerializer.INSTANCE, LongSerializer.INSTANCE};
    }

    @Override
    public Object deserialize(Decoder dDecoder) {
        SerialDescriptor desc = this.getDescriptor();

        CompositeDecoder decoder = dDecoder.beginStructure(desc);

        boolean reading = true;
        double weight = 0.0;
        long start = 0L;
        long end = 0L;
        // Bit 0 marks weight, bit 1 start and bit 2 end; input holding only scale and durationMs
        // leaves the mask at 1 | 4 = 5, and absent fields keep their 0 defaults.
        int bitMask = 0;

        while (reading) {
            int index = decoder.decodeElementIndex(desc);
            switch (index) {
                // Index -1 is the decoder's end-of-structure signal and stops the loop.
                case -1:
                    reading = false;
                    break;
                case 0:
                    weight = decoder.decodeDoubleElement(desc, 0);
                    bitMask |= 1;
                    break;
                case 1:
                    start = decoder.decodeLongElement(desc, 1);
                    bitMask |= 2;
                    break;
                case 2:
                    end = decoder.decodeLongElement(desc, 2);
                    bitMask |= 4;
                    break;
                default:
                    SerializerFailures.unknownField(index);
                    return null;
            }
        }

        decoder.endStructure(desc);

        return new RangedValue(bitMask, weight, start, end);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        PluginGeneratedSerialDescriptor generated = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.avframe.AVResamplerConfig", AVResamplerConfigSerializer.INSTANCE, 3);
        generated.addElement("scale", false);
        generated.addElement("skipMs", false);
        generated.addElement("durationMs", false);
        descriptor = generated;
    }

    private static final SerialDescriptor descriptor;
}
