/*
 * Converts DeviceEventListResult to and from a two-element structure: a nullable string startKey
 * at index 0 and an events list at index 1. The events serializer is not built here; it is read
 * lazily from DeviceEventListResult.childSerializers slot 1 on each call. The static descriptor is
 * built once in the static block and shared by serialize, deserialize and getDescriptor. Decoding
 * records in a bit mask which elements actually appeared and hands that mask to the result's
 * constructor with the decoded values.
 */
package unnamed;

import java.util.List;

public final class DeviceEventListResultSerializer implements ClassSerializer {
    public static final DeviceEventListResultSerializer INSTANCE = new DeviceEventListResultSerializer();
    private static final TypeDescriptor descriptor;

    static {
        // Two elements are declared in index order; the boolean marks startKey as optional and
        // events as required, and the indices used below (0 and 1) must match this order.
        ClassDescriptor classDescriptor = new ClassDescriptor("com.melsatra.sdk.event.DeviceEventListResult", INSTANCE, 2);
        classDescriptor.addElement("startKey", true);
        classDescriptor.addElement("events", false);
        descriptor = classDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object o) {
        DeviceEventListResult result = (DeviceEventListResult) o;
        String startKey = result.startKey;
        TypeDescriptor descriptor = DeviceEventListResultSerializer.descriptor;
        StructureEncoder structure = encoder.beginStructure(descriptor);
        LazyValue[] childSerializers = DeviceEventListResult.childSerializers;
        // A null startKey is left out of the output unless the encoder asks for defaults to be
        // written, so a result with no key normally produces only the events element.
        if (structure.shouldEncodeElementDefault(descriptor) || startKey != null) {
            structure.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, startKey);
        }
        // Events are always written, using the lazily resolved serializer from slot 1.
        structure.encodeSerializableElement(descriptor, 1, (Serializer) childSerializers[1].getValue(), result.events);
        structure.endStructure(descriptor);
    }

    @Override
    public final Serializer[] childSerializers() {
        LazyValue[] childSerializers = DeviceEventListResult.childSerializers;
        // Slot 0 is built here as a nullable string serializer rather than taken from the lazy
        // array, so only slot 1 of that array is used.
        return new Serializer[]{SerializerHelpers.nullable(StringSerializer.INSTANCE), (Serializer) childSerializers[1].getValue()};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        TypeDescriptor descriptor = DeviceEventListResultSerializer.descriptor;
        StructureDecoder structure = decoder.beginStructure(descriptor);
        LazyValue[] childSerializers = DeviceEventListResult.childSerializers;
        // The loop runs until the decoder reports -1 (no more elements); bit 1 of mask means
        // startKey was read and bit 2 means events was read, so input holding only events yields
        // mask 2 and a null startKey.
        int reading = 1;
        int mask = 0;
        String startKey = null;
        List events = null;
        while (reading != 0) {
            int index = structure.decodeElementIndex(descriptor);
            if (index != -1) {
                if (index != 0) {
                    if (index == 1) {
                        // The value decoded so far is passed back in, as the library's decode call
                        // accepts a previous value for the element.
                        events = (List) structure.decodeSerializableElement(descriptor, 1, (Serializer) childSerializers[1].getValue(), events);
                        mask |= 2;
                        continue;
                    }
                    // Any index other than 0, 1 or -1 is rejected through the unknown-index error.
                    SerializationErrors.throwUnknownIndex(index);
                    return null;
                }
                startKey = (String) structure.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, startKey);
                mask |= 1;
                continue;
            }
            reading = 0;
        }
        structure.endStructure(descriptor);
        return new DeviceEventListResult(mask, startKey, events);
    }

    @Override
    public final TypeDescriptor getDescriptor() {
        return descriptor;
    }
}
