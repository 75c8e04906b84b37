/*
 * Serializer for UserCollectionList, which has two elements: an int respTotal at index 0 and a
 * list of collections at index 1. The list's serializer comes from UserCollectionList's lazy child
 * serializer array. serialize always writes both elements in index order. deserialize reads
 * elements in whatever order the decoder yields them and records which ones arrived in a bitmask,
 * which it passes to the UserCollectionList constructor along with the values.
 */
package unnamed;

import java.util.List;

public final class UserCollectionListSerializer implements GeneratedSerializer {
    public static final UserCollectionListSerializer INSTANCE = new UserCollectionListSerializer();
    /**
     * Built once in the static block. Both serialize and deserialize use it to begin and end the
     * structure.
     */
    private static final SerialDescriptor descriptor;

    @Override
    public final KSerializer[] childSerializers() {
        Lazy[] childSerializers = UserCollectionList.childSerializers;
        return new KSerializer[]{IntSerializer.INSTANCE, (KSerializer) childSerializers[1].getValue()};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor = UserCollectionListSerializer.descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(descriptor);
        Lazy[] childSerializers = UserCollectionList.childSerializers;
        boolean reading = true;
        // Bit 0 is set when respTotal is read and bit 1 when the list is read. Input that holds
        // only respTotal therefore yields mask 1 and a null list.
        int seenFields = 0;
        int respTotal = 0;
        List list = null;
        while (reading) {
            // An index of -1 ends the loop. Any index other than 0 or 1 is rejected through
            // Errors.throwUnknownIndex.
            int index = compositeDecoder.decodeElementIndex(descriptor);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                respTotal = compositeDecoder.decodeIntElement(descriptor, 0);
                seenFields |= 1;
            } else if (index == 1) {
                // Passes the list read so far as the previous value when the element is decoded
                // again.
                list = (List) compositeDecoder.decodeSerializableElement(descriptor, 1, (KSerializer) childSerializers[1].getValue(), list);
                seenFields |= 2;
            } else {
                Errors.throwUnknownIndex(index);
                return null;
            }
        }
        compositeDecoder.endStructure(descriptor);
        return new UserCollectionList(seenFields, respTotal, list);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        UserCollectionList list = (UserCollectionList) value;
        SerialDescriptor descriptor = UserCollectionListSerializer.descriptor;
        StructureEncoder structureEncoder = encoder.beginStructure(descriptor);
        Lazy[] childSerializers = UserCollectionList.childSerializers;
        structureEncoder.encodeIntElement(descriptor, 0, list.respTotal);
        structureEncoder.encodeSerializableElement(descriptor, 1, (KSerializer) childSerializers[1].getValue(), list.collections);
        structureEncoder.endStructure(descriptor);
    }

    static {
        // Declares two elements, respTotal and then collections, and neither is marked optional.
        // This order defines the indices 0 and 1 used above.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.event.UserCollectionList", INSTANCE, 2);
        pluginGeneratedSerialDescriptor.addElement("respTotal", false);
        pluginGeneratedSerialDescriptor.addElement("collections", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }
}
