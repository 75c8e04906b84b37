/*
 * Converts BabyAnalyticsScores to and from a structured encoding made of seven nullable double
 * elements. One static descriptor, built once in the static block, fixes the element names and
 * their indices 0 to 6. serialize, deserialize and childSerializers all depend on that index
 * order. On write, each score is emitted only when it is non-null or the format asks for defaults.
 * On read, elements arrive in whatever order the decoder reports them, and a bit mask records
 * which ones were present before the mask and the values go to the model constructor.
 */
package unnamed;

public final class BabyAnalyticsScoresSerializer implements GeneratedSerializer {

    /**
     * Shared stateless singleton; it is also handed to the descriptor so the descriptor can refer
     * back to its serializer.
     */
    public static final BabyAnalyticsScoresSerializer INSTANCE = new BabyAnalyticsScoresSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // The element count 7 must equal the number of addElement calls below, and each true flag
        // marks that element as optional in the descriptor.
        PluginGeneratedSerialDescriptor generated = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.babies.BabyAnalyticsScores", INSTANCE, 7);
        // Insertion order sets the element indices used in serialize and deserialize: sleepQuality
        // is 0, environmentQuality 1, and so on up to remSleepScore at 6.
        generated.addElement("sleepQuality", true);
        generated.addElement("environmentQuality", true);
        generated.addElement("temperatureScore", true);
        generated.addElement("humidityScore", true);
        generated.addElement("sleepEfficiencyScore", true);
        generated.addElement("deepSleepScore", true);
        generated.addElement("remSleepScore", true);
        descriptor = generated;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        BabyAnalyticsScores scores = (BabyAnalyticsScores) value;
        // Throws NullPointerException for a null value before any structure is begun on the
        // encoder.
        scores.getClass();
        Double remSleepScore = scores.remSleepScore;
        Double deepSleepScore = scores.deepSleepScore;
        Double sleepEfficiencyScore = scores.sleepEfficiencyScore;
        Double humidityScore = scores.humidityScore;
        Double temperatureScore = scores.temperatureScore;
        Double environmentQuality = scores.environmentQuality;
        Double sleepQuality = scores.sleepQuality;
        SerialDescriptor descriptor = BabyAnalyticsScoresSerializer.descriptor;
        // Every element write below has to happen between this beginStructure and the matching
        // endStructure on the same composite encoder.
        CompositeEncoder composite = encoder.beginStructure(descriptor);

        // A null score is skipped unless the format asks to encode defaults; for example, with
        // sleepQuality null and defaults off, element 0 does not appear in the output at all.
        if (composite.shouldEncodeElementDefault(descriptor) || sleepQuality != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, DoubleSerializer.INSTANCE, sleepQuality);
        }

        // The same rule repeats for indices 1 to 6, and each index passed here must match the
        // position given to addElement for that name.
        if (composite.shouldEncodeElementDefault(descriptor) || environmentQuality != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, DoubleSerializer.INSTANCE, environmentQuality);
        }

        if (composite.shouldEncodeElementDefault(descriptor) || temperatureScore != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, DoubleSerializer.INSTANCE, temperatureScore);
        }

        if (composite.shouldEncodeElementDefault(descriptor) || humidityScore != null) {
            composite.encodeNullableSerializableElement(descriptor, 3, DoubleSerializer.INSTANCE, humidityScore);
        }

        if (composite.shouldEncodeElementDefault(descriptor) || sleepEfficiencyScore != null) {
            composite.encodeNullableSerializableElement(descriptor, 4, DoubleSerializer.INSTANCE, sleepEfficiencyScore);
        }

        if (composite.shouldEncodeElementDefault(descriptor) || deepSleepScore != null) {
            composite.encodeNullableSerializableElement(descriptor, 5, DoubleSerializer.INSTANCE, deepSleepScore);
        }

        if (composite.shouldEncodeElementDefault(descriptor) || remSleepScore != null) {
            composite.encodeNullableSerializableElement(descriptor, 6, DoubleSerializer.INSTANCE, remSleepScore);
        }

        composite.endStructure(descriptor);
    }

    /**
     * Returns one nullable double serializer per element, in index order, so the array length and
     * order must track the descriptor.
     */
    @Override
    public final KSerializer[] childSerializers() {
        DoubleSerializer doubleSerializer = DoubleSerializer.INSTANCE;
        return new KSerializer[]{
            NullableSerializer2.nullable(doubleSerializer),
            NullableSerializer2.nullable(doubleSerializer),
            NullableSerializer2.nullable(doubleSerializer),
            NullableSerializer2.nullable(doubleSerializer),
            NullableSerializer2.nullable(doubleSerializer),
            NullableSerializer2.nullable(doubleSerializer),
            NullableSerializer2.nullable(doubleSerializer)
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor = BabyAnalyticsScoresSerializer.descriptor;
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        // Bit i of seen is set when element i is decoded; for example, reading only sleepQuality
        // and remSleepScore gives 1 | 64 = 65.
        int seen = 0;
        // Loop flag, cleared only when the decoder reports that no elements remain.
        int decoding = 1;
        Double sleepQuality = null;
        Double environmentQuality = null;
        Double temperatureScore = null;
        Double humidityScore = null;
        Double sleepEfficiencyScore = null;
        Double deepSleepScore = null;
        Double remSleepScore = null;

        while (decoding != 0) {
            // The decoder may report indices in any order, and it returns -1 once the structure
            // has no more elements.
            int index = composite.decodeElementIndex(descriptor);
            switch (index) {
                case 0:
                    // The assignment keeps the latest read, so an element that appears twice ends
                    // up with its second value.
                    sleepQuality = (Double) composite.decodeNullableSerializableElement(descriptor, 0, DoubleSerializer.INSTANCE, sleepQuality);
                    seen |= 1;
                    break;
                case 1:
                    environmentQuality = (Double) composite.decodeNullableSerializableElement(descriptor, 1, DoubleSerializer.INSTANCE, environmentQuality);
                    seen |= 2;
                    break;
                case 2:
                    temperatureScore = (Double) composite.decodeNullableSerializableElement(descriptor, 2, DoubleSerializer.INSTANCE, temperatureScore);
                    seen |= 4;
                    break;
                case 3:
                    humidityScore = (Double) composite.decodeNullableSerializableElement(descriptor, 3, DoubleSerializer.INSTANCE, humidityScore);
                    seen |= 8;
                    break;
                case 4:
                    sleepEfficiencyScore = (Double) composite.decodeNullableSerializableElement(descriptor, 4, DoubleSerializer.INSTANCE, sleepEfficiencyScore);
                    seen |= 16;
                    break;
                case 5:
                    deepSleepScore = (Double) composite.decodeNullableSerializableElement(descriptor, 5, DoubleSerializer.INSTANCE, deepSleepScore);
                    seen |= 32;
                    break;
                case 6:
                    remSleepScore = (Double) composite.decodeNullableSerializableElement(descriptor, 6, DoubleSerializer.INSTANCE, remSleepScore);
                    seen |= 64;
                    break;
                case -1:
                    decoding = 0;
                    break;
                default:
                    // Any index outside 0 to 6 is reported through unknownField, and null is
                    // returned if that call comes back normally.
                    SerializerErrors.unknownField(index);
                    return null;
            }
        }

        composite.endStructure(descriptor);
        // The mask goes first, followed by the seven values in descriptor order; elements that
        // were never read are still null here.
        return new BabyAnalyticsScores(seen, sleepQuality, environmentQuality, temperatureScore, humidityScore, sleepEfficiencyScore, deepSleepScore, remSleepScore);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
