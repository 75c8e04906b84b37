/*
 * Serializes and deserializes LullabyIoTListMusicResponse as a structure of two required elements:
 * serialNumber as a string at index 0 and musics at index 1. musics uses the serializer held
 * lazily in slot 1 of the class's $childSerializers. Decoding accepts the elements in any order,
 * records which ones appeared in a bit mask, and passes that mask to the response constructor.
 */
package unnamed;

import java.util.List;

public final class LullabyIoTListMusicResponseSerializer implements GeneratedSerializer {
    public static final LullabyIoTListMusicResponseSerializer INSTANCE = new LullabyIoTListMusicResponseSerializer();

    private static final SerialDescriptor descriptor;

    static {
        // Both elements are registered as not optional.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.device.lullaby.iot.LullabyIoTListMusicResponse", INSTANCE, 2);
        pluginGeneratedSerialDescriptor.addElement("serialNumber", false);
        pluginGeneratedSerialDescriptor.addElement("musics", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        LullabyIoTListMusicResponse response = (LullabyIoTListMusicResponse) value;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
        LazyValue[] childSerializers = LullabyIoTListMusicResponse.$childSerializers;
        compositeEncoder.encodeStringElement(serialDescriptor, 0, response.serialNumber);
        // Elements are written in index order, each tagged with its descriptor index.
        compositeEncoder.encodeSerializableElement(serialDescriptor, 1, (KSerializer) childSerializers[1].getValue(), response.musics);
        compositeEncoder.endStructure(serialDescriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        LazyValue[] childSerializers = LullabyIoTListMusicResponse.$childSerializers;
        return new KSerializer[]{StringSerializer.INSTANCE, (KSerializer) childSerializers[1].getValue()};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        LazyValue[] childSerializers = LullabyIoTListMusicResponse.$childSerializers;
        boolean reading = true;
        // Bit 1 marks serialNumber and bit 2 marks musics, so seeing both gives 3 and seeing only
        // musics gives 2.
        int seenFields = 0;
        String serialNumber = null;
        List musics = null;
        while (reading) {
            // -1 is the decoder's end-of-structure value, which ends the loop.
            int index = compositeDecoder.decodeElementIndex(serialDescriptor);
            if (index != -1) {
                if (index != 0) {
                    if (index == 1) {
                        // The previous musics value is passed in, so a repeated key is decoded
                        // with the earlier value available.
                        musics = (List) compositeDecoder.decodeSerializableElement(serialDescriptor, 1, (KSerializer) childSerializers[1].getValue(), musics);
                        seenFields |= 2;
                        continue;
                    }
                    // Any index other than 0 or 1 is reported as an unknown field.
                    SerialErrors.throwUnknownField(index);
                    return null;
                }
                serialNumber = compositeDecoder.decodeStringElement(serialDescriptor, 0);
                seenFields |= 1;
                continue;
            }
            reading = false;
        }
        compositeDecoder.endStructure(serialDescriptor);
        return new LullabyIoTListMusicResponse(seenFields, serialNumber, musics);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
