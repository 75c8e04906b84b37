/*
 * Converts a ClientConfig to and from a twelve-element structure: version, update time, TTL,
 * strategy, six fixed endpoints, a central endpoint and rules. serialize skips optional elements
 * that still hold their default unless the encoder asks for defaults. deserialize reads elements
 * in whatever order the decoder gives them and records which ones arrived in a bit mask.
 * childSerializers lists one serializer per element in the same order as the descriptor.
 */
package unnamed;

public final class DomainSnapshotSerializer implements GeneratedSerializer {
    public static final DomainSnapshotSerializer INSTANCE;
    private static final SerialDescriptor descriptor;
    static {
        DomainSnapshotSerializer serializer = new DomainSnapshotSerializer();
        INSTANCE = serializer;
        // The element count of 12 must match the addElement calls below and the indices 0–11 used
        // in serialize and deserialize.
        PluginGeneratedSerialDescriptor generated = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.domain.DomainSnapshot", serializer, 12);
        generated.addElement("version", true);
        generated.addElement("updatedAt", true);
        generated.addElement("ttlSeconds", true);
        generated.addElement("strategy", true);
        // Elements 4 to 9 are registered as not optional, and serialize always writes them.
        generated.addElement("localWeb", false);
        generated.addElement("api2", false);
        generated.addElement("localApi2", false);
        generated.addElement("centralWeb", false);
        generated.addElement("capi2", false);
        generated.addElement("capi3", false);
        generated.addElement("centralApi", true);
        generated.addElement("rules", true);
        descriptor = generated;
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        ClientConfig snapshot = (ClientConfig) value;
        ConfigOptions strategy = snapshot.strategy;
        int ttlSeconds = snapshot.ttlSeconds;
        String updatedAt = snapshot.updatedAt;
        Long version = snapshot.version;
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        // Each optional element is written if the encoder wants defaults or the value differs from
        // its default: null for version and updatedAt, 3600 for ttlSeconds, and a freshly built
        // object for the rest.
        if (output.shouldEncodeElementDefault(desc) || version != null) {
            output.encodeNullableSerializableElement(desc, 0, LongSerializer.INSTANCE, version);
        }

        if (output.shouldEncodeElementDefault(desc) || updatedAt != null) {
            output.encodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, updatedAt);
        }

        // A TTL of 3600 is left out of the output; 7200 is written as element 2.
        if (output.shouldEncodeElementDefault(desc) || ttlSeconds != 3600) {
            output.encodeIntElement(2, ttlSeconds, desc);
        }

        // The strategy is compared by equality with a new default ConfigOptions, so a strategy
        // equal to the default is omitted.
        if (output.shouldEncodeElementDefault(desc) || !ObjectUtils.areEqual(strategy, new ConfigOptions())) {
            output.encodeSerializableElement(desc, 3, DomainStrategySerializer.INSTANCE, strategy);
        }

        FrameDataSerializer endpointSerializer = FrameDataSerializer.INSTANCE;
        output.encodeSerializableElement(desc, 4, endpointSerializer, snapshot.localWeb);
        output.encodeSerializableElement(desc, 5, endpointSerializer, snapshot.api2);
        output.encodeSerializableElement(desc, 6, endpointSerializer, snapshot.localApi2);
        output.encodeSerializableElement(desc, 7, endpointSerializer, snapshot.centralWeb);
        output.encodeSerializableElement(desc, 8, endpointSerializer, snapshot.capi2);
        output.encodeSerializableElement(desc, 9, endpointSerializer, snapshot.capi3);
        // The central endpoint is left out when it equals a resolver built from a fixed URL and an
        // empty list.
        if (output.shouldEncodeElementDefault(desc) || !ObjectUtils.areEqual(snapshot.centralApi, new DnsResolver("https://centralapi.example", EmptyList.INSTANCE))) {
            output.encodeSerializableElement(desc, 10, endpointSerializer, snapshot.centralApi);
        }

        if (output.shouldEncodeElementDefault(desc) || !ObjectUtils.areEqual(snapshot.rules, new DomainRules())) {
            output.encodeSerializableElement(desc, 11, DomainRulesSerializer.INSTANCE, snapshot.rules);
        }

        output.endStructure(desc);
    }

    @Override
    public Object deserialize(Decoder decoder) {
        SerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        DomainRules rules = null;
        DnsResolver centralApi = null;
        DnsResolver capi3 = null;
        DnsResolver capi2 = null;
        DnsResolver centralWeb = null;
        DnsResolver localApi2 = null;
        DnsResolver api2 = null;
        DnsResolver localWeb = null;
        ConfigOptions strategy = null;
        // Bit i is set when element i is read. For example, reading only version and ttlSeconds
        // gives 1 | 4 = 5.
        int seen = 0;
        String updatedAt = null;
        Long version = null;
        // Stays 0 when the input has no TTL element; seen then lacks bit 4.
        int ttlSeconds = 0;
        boolean reading = true;

        while(reading) {
            int index = input.decodeElementIndex(desc);
            switch (index) {
                // An index of -1 from the decoder ends the loop.
                case -1:
                    reading = false;
                    break;
                case 0:
                    // The previous value is passed back, so a repeated element is decoded with the
                    // earlier value available to the decoder.
                    version = (Long)input.decodeNullableSerializableElement(desc, 0, LongSerializer.INSTANCE, version);
                    seen |= 1;
                    break;
                case 1:
                    updatedAt = (String)input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, updatedAt);
                    seen |= 2;
                    break;
                case 2:
                    ttlSeconds = input.decodeIntElement(desc, 2);
                    seen |= 4;
                    break;
                case 3:
                    strategy = (ConfigOptions)input.decodeSerializableElement(desc, 3, DomainStrategySerializer.INSTANCE, strategy);
                    seen |= 8;
                    break;
                case 4:
                    localWeb = (DnsResolver)input.decodeSerializableElement(desc, 4, FrameDataSerializer.INSTANCE, localWeb);
                    seen |= 16;
                    break;
                case 5:
                    api2 = (DnsResolver)input.decodeSerializableElement(desc, 5, FrameDataSerializer.INSTANCE, api2);
                    seen |= 32;
                    break;
                case 6:
                    localApi2 = (DnsResolver)input.decodeSerializableElement(desc, 6, FrameDataSerializer.INSTANCE, localApi2);
                    seen |= 64;
                    break;
                case 7:
                    centralWeb = (DnsResolver)input.decodeSerializableElement(desc, 7, FrameDataSerializer.INSTANCE, centralWeb);
                    seen |= 128;
                    break;
                case 8:
                    capi2 = (DnsResolver)input.decodeSerializableElement(desc, 8, FrameDataSerializer.INSTANCE, capi2);
                    seen |= 256;
                    break;
                case 9:
                    capi3 = (DnsResolver)input.decodeSerializableElement(desc, 9, FrameDataSerializer.INSTANCE, capi3);
                    seen |= 512;
                    break;
                case 10:
                    centralApi = (DnsResolver)input.decodeSerializableElement(desc, 10, FrameDataSerializer.INSTANCE, centralApi);
                    seen |= 1024;
                    break;
                case 11:
                    rules = (DomainRules)input.decodeSerializableElement(desc, 11, DomainRulesSerializer.INSTANCE, rules);
                    seen |= 2048;
                    break;
                default:
                    // Any index outside 0–11 is handed to DecodingErrors.unknownField, and null is
                    // returned without calling endStructure.
                    DecodingErrors.unknownField(index);
                    return null;
            }
        }

        input.endStructure(desc);
        // The mask goes to ClientConfig together with the values, so absent elements can be told
        // apart from elements that were read.
        return new ClientConfig(seen, version, updatedAt, ttlSeconds, strategy, localWeb, api2, localApi2, centralWeb, capi2, capi3, centralApi, rules);
    }

    @Override
    public KSerializer[] childSerializers() {
        FrameDataSerializer endpointSerializer = FrameDataSerializer.INSTANCE;
        // Positions 0 and 1 are wrapped as nullable to match the nullable version and updatedAt;
        // positions 4–10 share the endpoint serializer.
        return new KSerializer[]{NullableSerializer2.nullable(LongSerializer.INSTANCE), NullableSerializer2.nullable(StringSerializer.INSTANCE), IntSerializer.INSTANCE, DomainStrategySerializer.INSTANCE, endpointSerializer, endpointSerializer, endpointSerializer, endpointSerializer, endpointSerializer, endpointSerializer, endpointSerializer, DomainRulesSerializer.INSTANCE};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
