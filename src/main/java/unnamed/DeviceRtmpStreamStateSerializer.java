/*
 * Converts DeviceRtmpStreamState objects to and from kotlinx.serialization encoders and decoders,
 * describing them as twelve optional, nullable elements. The static block builds the shared
 * INSTANCE first and then the descriptor that refers back to it. Every method uses the same
 * element index order as that descriptor and childSerializers. deserialize loops over whatever
 * indices the decoder reports, sets one bit per element it sees, and builds the result from that
 * mask. serialize writes elements in index order, leaving out null ones unless
 * output.f(descriptor2) returns true.
 */
package unnamed;

public final class DeviceRtmpStreamStateSerializer implements GeneratedSerializer {
    public static final DeviceRtmpStreamStateSerializer INSTANCE;
    /**
     * Built once in the static block; its element order, 0 to 11, is the index order that
     * deserialize, serialize and childSerializers all depend on.
     */
    private static final SerialDescriptor descriptor;

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        IntSerializer intSerializer = IntSerializer.INSTANCE;
        BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
        LongSerializer longSerializer = LongSerializer.INSTANCE;
        // Serializers are in descriptor order and each is wrapped as nullable, so every element
        // accepts null. Index 0 is a string, 1 and 2 are ints, 3 is a boolean, 4 and 5 are
        // strings, 6 and 7 are longs, 8 is an int, 9 a string, 10 an int and 11 a boolean.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(intSerializer), BuiltinSerializersKt.getNullable(intSerializer), BuiltinSerializersKt.getNullable(booleanSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(longSerializer), BuiltinSerializersKt.getNullable(longSerializer), BuiltinSerializersKt.getNullable(intSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(intSerializer), BuiltinSerializersKt.getNullable(booleanSerializer)};
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor2 = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
        String state = null;
        Integer round = null;
        Integer version = null;
        Boolean isStreaming = null;
        String extra = null;
        String streamKey = null;
        Long startEpochTimeMs = null;
        Long stopEpochTimeMs = null;
        Integer retryCount = null;
        String resolution = null;
        Integer sensorId = null;
        Boolean mute = null;
        // Bit n of i10 is set once element n has been read. For example, input holding only round
        // and mute gives 2 | 2048 = 2050.
        int i10 = 0;
        boolean z = true;
        // Elements may come in any order and some may be missing, so the loop keeps asking for the
        // next index until the decoder answers -1, which ends the structure.
        while (z) {
            int decodeElementIndex = beginStructure.decodeElementIndex(descriptor2);
            switch (decodeElementIndex) {
                case -1:
                    z = false;
                    break;
                case 0:
                    // The current value is passed in as the previous value and the returned value
                    // replaces it, so if an element appears twice, the later decode ends up in the
                    // local.
                    state = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 0, StringSerializer.INSTANCE, state);
                    i10 |= 1;
                    break;
                case 1:
                    round = (Integer) beginStructure.decodeNullableSerializableElement(descriptor2, 1, IntSerializer.INSTANCE, round);
                    i10 |= 2;
                    break;
                case 2:
                    version = (Integer) beginStructure.decodeNullableSerializableElement(descriptor2, 2, IntSerializer.INSTANCE, version);
                    i10 |= 4;
                    break;
                case 3:
                    isStreaming = (Boolean) beginStructure.decodeNullableSerializableElement(descriptor2, 3, BooleanSerializer.INSTANCE, isStreaming);
                    i10 |= 8;
                    break;
                case 4:
                    extra = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 4, StringSerializer.INSTANCE, extra);
                    i10 |= 16;
                    break;
                case 5:
                    streamKey = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 5, StringSerializer.INSTANCE, streamKey);
                    i10 |= 32;
                    break;
                case 6:
                    startEpochTimeMs = (Long) beginStructure.decodeNullableSerializableElement(descriptor2, 6, LongSerializer.INSTANCE, startEpochTimeMs);
                    i10 |= 64;
                    break;
                case 7:
                    stopEpochTimeMs = (Long) beginStructure.decodeNullableSerializableElement(descriptor2, 7, LongSerializer.INSTANCE, stopEpochTimeMs);
                    i10 |= 128;
                    break;
                case 8:
                    retryCount = (Integer) beginStructure.decodeNullableSerializableElement(descriptor2, 8, IntSerializer.INSTANCE, retryCount);
                    i10 |= 256;
                    break;
                case 9:
                    resolution = (String) beginStructure.decodeNullableSerializableElement(descriptor2, 9, StringSerializer.INSTANCE, resolution);
                    i10 |= 512;
                    break;
                case 10:
                    sensorId = (Integer) beginStructure.decodeNullableSerializableElement(descriptor2, 10, IntSerializer.INSTANCE, sensorId);
                    i10 |= 1024;
                    break;
                case 11:
                    mute = (Boolean) beginStructure.decodeNullableSerializableElement(descriptor2, 11, BooleanSerializer.INSTANCE, mute);
                    i10 |= 2048;
                    break;
                // Any index outside 0 to 11 is reported through SerializationErrors.unknownField.
                // deserialize returns null if that call returns, without calling endStructure.
                default:
                    SerializationErrors.unknownField(decodeElementIndex);
                    return null;
            }
        }
        beginStructure.endStructure(descriptor2);
        int i2 = i10;
        // Each field is set from the mask, and a clear bit yields null. With mask 2050, only round
        // and mute are copied and the other ten fields stay null.
        DeviceRtmpStreamState deviceRtmpStreamState = new DeviceRtmpStreamState();
        deviceRtmpStreamState.state = (i2 & 1) == 0 ? null : state;
        deviceRtmpStreamState.round = (i2 & 2) == 0 ? null : round;
        deviceRtmpStreamState.version = (i2 & 4) == 0 ? null : version;
        deviceRtmpStreamState.isStreaming = (i2 & 8) == 0 ? null : isStreaming;
        deviceRtmpStreamState.extra = (i2 & 16) == 0 ? null : extra;
        deviceRtmpStreamState.streamKey = (i2 & 32) == 0 ? null : streamKey;
        deviceRtmpStreamState.startEpochTimeMs = (i2 & 64) == 0 ? null : startEpochTimeMs;
        deviceRtmpStreamState.stopEpochTimeMs = (i2 & 128) == 0 ? null : stopEpochTimeMs;
        deviceRtmpStreamState.retryCount = (i2 & 256) == 0 ? null : retryCount;
        deviceRtmpStreamState.resolution = (i2 & 512) == 0 ? null : resolution;
        deviceRtmpStreamState.sensorId = (i2 & 1024) == 0 ? null : sensorId;
        deviceRtmpStreamState.mute = (i2 & 2048) == 0 ? null : mute;
        return deviceRtmpStreamState;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        // The value must be a DeviceRtmpStreamState; any other type fails this cast with
        // ClassCastException.
        DeviceRtmpStreamState deviceRtmpStreamState = (DeviceRtmpStreamState) value;
        SerialDescriptor descriptor2 = descriptor;
        CompositeEncoder output = encoder.beginStructure(descriptor2);
        // Non-null fields are always written, in index order. A null field is written only when
        // output.f(descriptor2) is true. Otherwise it is left out, and when read back no index
        // arrives for it, so its mask bit stays clear and the field stays null.
        if (output.f(descriptor2) || deviceRtmpStreamState.state != null) {
            output.encodeNullableSerializableElement(descriptor2, 0, StringSerializer.INSTANCE, deviceRtmpStreamState.state);
        }
        if (output.f(descriptor2) || deviceRtmpStreamState.round != null) {
            output.encodeNullableSerializableElement(descriptor2, 1, IntSerializer.INSTANCE, deviceRtmpStreamState.round);
        }
        if (output.f(descriptor2) || deviceRtmpStreamState.version != null) {
            output.encodeNullableSerializableElement(descriptor2, 2, IntSerializer.INSTANCE, deviceRtmpStreamState.version);
        }
        if (output.f(descriptor2) || deviceRtmpStreamState.isStreaming != null) {
            output.encodeNullableSerializableElement(descriptor2, 3, BooleanSerializer.INSTANCE, deviceRtmpStreamState.isStreaming);
        }
        if (output.f(descriptor2) || deviceRtmpStreamState.extra != null) {
            output.encodeNullableSerializableElement(descriptor2, 4, StringSerializer.INSTANCE, deviceRtmpStreamState.extra);
        }
        if (output.f(descriptor2) || deviceRtmpStreamState.streamKey != null) {
            output.encodeNullableSerializableElement(descriptor2, 5, StringSerializer.INSTANCE, deviceRtmpStreamState.streamKey);
        }
        if (output.f(descriptor2) || deviceRtmpStreamState.startEpochTimeMs != null) {
            output.encodeNullableSerializableElement(descriptor2, 6, LongSerializer.INSTANCE, deviceRtmpStreamState.startEpochTimeMs);
        }
        if (output.f(descriptor2) || deviceRtmpStreamState.stopEpochTimeMs != null) {
            output.encodeNullableSerializableElement(descriptor2, 7, LongSerializer.INSTANCE, deviceRtmpStreamState.stopEpochTimeMs);
        }
        if (output.f(descriptor2) || deviceRtmpStreamState.retryCount != null) {
            output.encodeNullableSerializableElement(descriptor2, 8, IntSerializer.INSTANCE, deviceRtmpStreamState.retryCount);
        }
        if (output.f(descriptor2) || deviceRtmpStreamState.resolution != null) {
            output.encodeNullableSerializableElement(descriptor2, 9, StringSerializer.INSTANCE, deviceRtmpStreamState.resolution);
        }
        if (output.f(descriptor2) || deviceRtmpStreamState.sensorId != null) {
            output.encodeNullableSerializableElement(descriptor2, 10, IntSerializer.INSTANCE, deviceRtmpStreamState.sensorId);
        }
        if (output.f(descriptor2) || deviceRtmpStreamState.mute != null) {
            output.encodeNullableSerializableElement(descriptor2, 11, BooleanSerializer.INSTANCE, deviceRtmpStreamState.mute);
        }
        output.endStructure(descriptor2);
    }

    static {
        // The instance must exist before the descriptor, because the descriptor constructor
        // receives it. The count 12 matches the twelve addElement calls and the twelve
        // childSerializers entries.
        DeviceRtmpStreamStateSerializer deviceRtmpStreamStateSerializer = new DeviceRtmpStreamStateSerializer();
        INSTANCE = deviceRtmpStreamStateSerializer;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.devices.DeviceRTMPStreamStateV2", deviceRtmpStreamStateSerializer, 12);
        // The true flag marks each element optional, which is why a missing element is accepted on
        // input and read as null.
        pluginGeneratedSerialDescriptor.addElement("state", true);
        pluginGeneratedSerialDescriptor.addElement("round", true);
        pluginGeneratedSerialDescriptor.addElement("version", true);
        pluginGeneratedSerialDescriptor.addElement("isStreaming", true);
        pluginGeneratedSerialDescriptor.addElement("", true);
        pluginGeneratedSerialDescriptor.addElement("streamKey", true);
        pluginGeneratedSerialDescriptor.addElement("startEpochTimeMs", true);
        pluginGeneratedSerialDescriptor.addElement("stopEpochTimeMs", true);
        pluginGeneratedSerialDescriptor.addElement("retryCount", true);
        pluginGeneratedSerialDescriptor.addElement("resolution", true);
        pluginGeneratedSerialDescriptor.addElement("sensorId", true);
        pluginGeneratedSerialDescriptor.addElement("mute", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }
}
