/*
 * Converts LullabyIoTPlayMusicResponse to and from a structured encoding with five elements. The
 * static descriptor fixes each element's index, and childSerializers, deserialize and serialize
 * all use those same indices. The serializer for the musics list is read lazily from slot 4 of the
 * response class's childSerializers array. deserialize accepts elements in whatever order the
 * decoder yields them, then passes the values to the response constructor together with a bitmask
 * of the elements it actually read.
 */
package unnamed;

import java.util.List;

public final class LullabyIoTPlayMusicResponseSerializer implements GeneratedSerializer {

    public static final LullabyIoTPlayMusicResponseSerializer INSTANCE = new LullabyIoTPlayMusicResponseSerializer();

    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor =
                new PluginGeneratedSerialDescriptor("com.melsatra.sdk.device.lullaby.iot.LullabyIoTPlayMusicResponse", INSTANCE, 5);

        // The second argument false marks each element as not optional.
        pluginGeneratedSerialDescriptor.addElement("serialNumber", false);
        pluginGeneratedSerialDescriptor.addElement("recycle", false);
        pluginGeneratedSerialDescriptor.addElement("maxDuration", false);
        pluginGeneratedSerialDescriptor.addElement("volume", false);
        pluginGeneratedSerialDescriptor.addElement("musics", false);

        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        LazyValue[] lazySerializers = LullabyIoTPlayMusicResponse.childSerializers;
        // The order must match the descriptor's indices: a string, a boolean, two ints, then the
        // lazily resolved list serializer.
        return new KSerializer[] {
                StringSerializer.INSTANCE,
                BooleanSerializer.INSTANCE,
                IntSerializer.INSTANCE,
                IntSerializer.INSTANCE,
                (KSerializer) lazySerializers[4].getValue()
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder d = decoder.beginStructure(serialDescriptor);
        LazyValue[] array = LullabyIoTPlayMusicResponse.childSerializers;

        // Defaults fill any element the input omits; the bitmask records which values were
        // actually decoded.
        String tempSerialNumber = null;
        boolean tempRecycle = false;
        int tempMaxDuration = 0;
        int tempVolume = 0;
        List<String> tempMusics = null;

        // Each bit marks an element that was read
        int bitMask0 = 0;
        boolean running = true;

        while (running) {
            // A value of -1 means the structure has no more elements, which ends the loop.
            int index = d.decodeElementIndex(serialDescriptor);

            if (index == -1) {
                running = false;
                continue;
            }

            switch (index) {
                // Bits 1, 2, 4, 8 and 16 stand for indices 0 to 4, so a response with all five
                // elements read gives bitMask0 31.
                case 0:
                    tempSerialNumber = d.decodeStringElement(serialDescriptor, 0);
                    bitMask0 |= 1;
                    break;
                case 1:
                    tempRecycle = d.decodeBooleanElement(serialDescriptor, 1);
                    bitMask0 |= 2;
                    break;
                case 2:
                    tempMaxDuration = d.decodeIntElement(serialDescriptor, 2);
                    bitMask0 |= 4;
                    break;
                case 3:
                    tempVolume = d.decodeIntElement(serialDescriptor, 3);
                    bitMask0 |= 8;
                    break;
                case 4:
                    // The value decoded so far is passed in as the previous value, so a repeated
                    // musics element is handed to the list serializer together with it.
                    tempMusics = (List<String>) d.decodeSerializableElement(serialDescriptor, 4, (KSerializer) array[4].getValue(), tempMusics);
                    bitMask0 |= 16;
                    break;
                default:
                    // Any index outside 0 to 4 is reported through
                    // SerializationErrors.unknownField.
                    SerializationErrors.unknownField(index);
                    return null;
            }
        }

        // Closes the structure opened by beginStructure once every element has been read.
        d.endStructure(serialDescriptor);

        return new LullabyIoTPlayMusicResponse(bitMask0, tempSerialNumber, tempRecycle, tempMaxDuration, tempVolume, tempMusics);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        LullabyIoTPlayMusicResponse instance = (LullabyIoTPlayMusicResponse) value;
        instance.getClass();

        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder d = encoder.beginStructure(serialDescriptor);
        LazyValue[] array = LullabyIoTPlayMusicResponse.childSerializers;

        d.encodeStringElement(serialDescriptor, 0, instance.serialNumber);
        d.encodeBooleanElement(serialDescriptor, 1, instance.recycle);
        // Unlike the other encode calls, encodeIntElement takes the index first and the descriptor
        // last.
        d.encodeIntElement(2, instance.maxDuration, serialDescriptor);
        d.encodeIntElement(3, instance.volume, serialDescriptor);

        // All five elements are written on every call, including ones that hold default values.
        d.encodeSerializableElement(serialDescriptor, 4, (KSerializer) array[4].getValue(), instance.musics);

        d.endStructure(serialDescriptor);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
