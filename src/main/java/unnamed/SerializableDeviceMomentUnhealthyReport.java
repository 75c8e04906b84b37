/*
 * Converts a device moment unhealthy report to and from the kotlinx.serialization format, with
 * ConfigEntry as the in-memory form. A five-element descriptor built once in the static block
 * fixes the element order and serial names. deserialize reads elements in whatever order the
 * decoder reports them and records each in a bit mask, and serialize writes them back in index
 * order.
 */
package unnamed;

public final class SerializableDeviceMomentUnhealthyReport implements GeneratedSerializer {
    public static final SerializableDeviceMomentUnhealthyReport INSTANCE = new SerializableDeviceMomentUnhealthyReport();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.events.DeviceMomentUnhealthyReport", INSTANCE, 5);
        pluginDescriptor.addElement("serialnumber", false);
        pluginDescriptor.addElement("eventTime", false);
        pluginDescriptor.addElement("fileKey", false);
        pluginDescriptor.addElement("unhealthy", false);
        // The true flag marks trackId as optional, the only element that may be missing from the
        // input.
        pluginDescriptor.addElement("trackId", true);
        descriptor = pluginDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        KSerializer nullableString = BuiltinSerializersKt.getNullable(stringSerializer);
        // The order must match the descriptor indices: serialnumber and fileKey are strings,
        // eventTime a long, unhealthy uses UnhealthyDetailsSerializer, and trackId is a nullable
        // string.
        return new KSerializer[]{stringSerializer, LongSerializer.INSTANCE, stringSerializer, UnhealthyDetailsSerializer.INSTANCE, nullableString};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        // Each decoded index sets bit 1 shl index; e.g. an input with every element but trackId
        // gives 1+2+4+8 = 15, and all five give 31. ConfigEntry receives this mask alongside the
        // values.
        int seenMask = 0;
        String label = null;
        String kind = null;
        UnhealthyDetails details = null;
        String note = null;
        long timestampMillis = 0L;
        boolean continueDecoding = true;
        while (continueDecoding) {
            int elementIndex = compositeDecoder.decodeElementIndex(serialDescriptor);
            // -1 is the decoder's end-of-structure signal.
            if (elementIndex == -1) {
                continueDecoding = false;
            } else if (elementIndex == 0) {
                // The serialnumber element is stored in label, and fileKey at index 2 in kind.
                label = compositeDecoder.decodeStringElement(serialDescriptor, 0);
                seenMask |= 1;
            } else if (elementIndex == 1) {
                timestampMillis = compositeDecoder.decodeLongElement(serialDescriptor, 1);
                seenMask |= 2;
            } else if (elementIndex == 2) {
                kind = compositeDecoder.decodeStringElement(serialDescriptor, 2);
                seenMask |= 4;
            } else if (elementIndex == 3) {
                details = (UnhealthyDetails) compositeDecoder.decodeSerializableElement(serialDescriptor, 3, UnhealthyDetailsSerializer.INSTANCE, details);
                seenMask |= 8;
            } else if (elementIndex == 4) {
                note = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 4, StringSerializer.INSTANCE, note);
                seenMask |= 16;
            } else {
                // An index outside 0 to 4 goes to throwUnknownField.
                SerializerErrors.throwUnknownField(elementIndex);
                return null;
            }
        }
        compositeDecoder.endStructure(serialDescriptor);
        return new ConfigEntry(seenMask, label, timestampMillis, kind, details, note);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        ConfigEntry entry = (ConfigEntry) obj;
        SerialDescriptor pluginGeneratedSerialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(pluginGeneratedSerialDescriptor);
        String label = entry.label;
        String note = entry.note;
        beginStructure.encodeStringElement(pluginGeneratedSerialDescriptor, 0, label);
        beginStructure.encodeLongElement(pluginGeneratedSerialDescriptor, 1, entry.timestampMillis);
        beginStructure.encodeStringElement(pluginGeneratedSerialDescriptor, 2, entry.kind);
        beginStructure.encodeSerializableElement(pluginGeneratedSerialDescriptor, 3, UnhealthyDetailsSerializer.INSTANCE, entry.details);
        // trackId is written only when it is non-null or the encoder's format asks for default
        // values, so with that setting off a null trackId is left out of the output and decodes
        // back as null.
        if (beginStructure.shouldEncodeElementDefault(pluginGeneratedSerialDescriptor) || note != null) {
            beginStructure.encodeNullableSerializableElement(pluginGeneratedSerialDescriptor, 4, StringSerializer.INSTANCE, note);
        }
        beginStructure.endStructure(pluginGeneratedSerialDescriptor);
    }
}
