/*
 * kotlinx.serialization serializer for DeviceEventExtra, which has three optional, nullable
 * elements: motion, doorbell and sound. Each element is delegated to its own serializer. serialize
 * writes an element when it is non-null, or whenever output.f on the descriptor returns true.
 * deserialize reads element indices until the decoder signals the end, and passes a bitmask of the
 * elements it saw to the constructor.
 */
package unnamed;

public final class DeviceEventExtraSerializer implements GeneratedSerializer {
    public static final DeviceEventExtraSerializer INSTANCE = new DeviceEventExtraSerializer();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.event.DeviceEventExtra", INSTANCE, 3);
        // The second argument marks each element as optional, so input may leave any of them out.
        pluginDescriptor.addElement("motion", true);
        pluginDescriptor.addElement("doorbell", true);
        pluginDescriptor.addElement("sound", true);
        descriptor = pluginDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        DeviceEventExtra extra = (DeviceEventExtra) value;
        SerialDescriptor serialDesc = DeviceEventExtraSerializer.descriptor;
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        int n = 0;
        // A null element is skipped unless output.f reports true, in which case the null is
        // written explicitly.
        if (output.f(serialDesc) || extra.motion != null) {
            output.encodeNullableSerializableElement(serialDesc, n, DeviceEventExtraMotionSerializer.INSTANCE, extra.motion);
        }
        n = 1;
        if (output.f(serialDesc) || extra.doorbell != null) {
            output.encodeNullableSerializableElement(serialDesc, n, DeviceEventExtraDoorbellSerializer.INSTANCE, extra.doorbell);
        }
        n = 2;
        if (output.f(serialDesc) || extra.sound != null) {
            output.encodeNullableSerializableElement(serialDesc, n, DeviceEventExtraSoundSerializer.INSTANCE, extra.sound);
        }
        output.endStructure(serialDesc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{NullableSerializer2.nullable(DeviceEventExtraMotionSerializer.INSTANCE), NullableSerializer2.nullable(DeviceEventExtraDoorbellSerializer.INSTANCE), NullableSerializer2.nullable(DeviceEventExtraSoundSerializer.INSTANCE)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDesc = DeviceEventExtraSerializer.descriptor;
        CompositeDecoder input = decoder.beginStructure(serialDesc);
        boolean truth = true;
        // Bit 0 marks motion, bit 1 doorbell and bit 2 sound. For example, motion and sound
        // present gives 1 | 4 = 5.
        int n = 0;
        DeviceEventExtraMotion deviceEventExtraMotion = null;
        DeviceEventExtraDoorbell deviceEventExtraDoorbell = null;
        DeviceEventExtraSound deviceEventExtraSound = null;
        while (truth) {
            int elementIndex = input.decodeElementIndex(serialDesc);
            // -1 is the decoder's end-of-structure marker, which ends the loop.
            if (elementIndex == -1) {
                truth = false;
            } else if (elementIndex == 0) {
                // The value decoded so far is passed back, so a repeated index updates rather than
                // discards it.
                deviceEventExtraMotion = (DeviceEventExtraMotion) input.decodeNullableSerializableElement(serialDesc, 0, DeviceEventExtraMotionSerializer.INSTANCE, deviceEventExtraMotion);
                n |= 1;
            } else if (elementIndex == 1) {
                deviceEventExtraDoorbell = (DeviceEventExtraDoorbell) input.decodeNullableSerializableElement(serialDesc, 1, DeviceEventExtraDoorbellSerializer.INSTANCE, deviceEventExtraDoorbell);
                n |= 2;
            } else if (elementIndex == 2) {
                deviceEventExtraSound = (DeviceEventExtraSound) input.decodeNullableSerializableElement(serialDesc, 2, DeviceEventExtraSoundSerializer.INSTANCE, deviceEventExtraSound);
                n |= 4;
            } else {
                // An index outside 0 to 2 is reported as unknown, and null is returned if that
                // call returns.
                SerializationFailures.unknownIndex(elementIndex);
                return null;
            }
        }
        input.endStructure(serialDesc);
        return new DeviceEventExtra(n, deviceEventExtraMotion, deviceEventExtraDoorbell, deviceEventExtraSound);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
