/*
 * Turns A4xLocationInfo into a four-element structure and back, with id, adminId, locationName and
 * insertTime at element indices 0 to 3, each nullable and marked optional. The shared INSTANCE
 * owns a descriptor built once in the static block. serialize, deserialize and childSerializers
 * all rely on that same index order. serialize skips null fields unless the output asks for
 * defaults. deserialize tracks which indices arrived in a bit mask and passes it to the
 * A4xLocationInfo constructor.
 */
package unnamed;

public final class A4xLocationInfoSerializer implements GeneratedSerializer {
    public static final A4xLocationInfoSerializer INSTANCE = new A4xLocationInfoSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // INSTANCE is declared above this block, so it is already set when passed here. The count
        // 4 must match the number of addElement calls, and true makes each element optional.
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xLocationInfo", INSTANCE, 4);
        generatedDescriptor.addElement("id", true);
        generatedDescriptor.addElement("adminId", true);
        generatedDescriptor.addElement("locationName", true);
        generatedDescriptor.addElement("insertTime", true);
        descriptor = generatedDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        A4xLocationInfo info = (A4xLocationInfo) value;
        Long insertTime = info.insertTime;
        String locationName = info.locationName;
        Integer adminId = info.adminId;
        Integer id = info.id;
        SerialDescriptor descriptor = A4xLocationInfoSerializer.descriptor;
        // Every element write sits between beginStructure and endStructure on the same descriptor.
        CompositeEncoder output = encoder.beginStructure(descriptor);
        // Null fields are written only when defaults are encoded.
        if (output.f(descriptor) || id != null) {
            output.encodeNullableSerializableElement(descriptor, 0, IntSerializer.INSTANCE, id);
        }
        if (output.f(descriptor) || adminId != null) {
            output.encodeNullableSerializableElement(descriptor, 1, IntSerializer.INSTANCE, adminId);
        }
        if (output.f(descriptor) || locationName != null) {
            output.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, locationName);
        }
        if (output.f(descriptor) || insertTime != null) {
            output.encodeNullableSerializableElement(descriptor, 3, LongSerializer.INSTANCE, insertTime);
        }
        output.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        IntSerializer intSerializer = IntSerializer.INSTANCE;
        // Entries follow element indices 0 to 3. Each is wrapped as nullable because any of the
        // four fields may be null.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(intSerializer), BuiltinSerializersKt.getNullable(intSerializer), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(LongSerializer.INSTANCE)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor = A4xLocationInfoSerializer.descriptor;
        CompositeDecoder input = decoder.beginStructure(descriptor);
        boolean reading = true;

        // Bit values per element are 1 for id, 2 for adminId, 4 for locationName and 8 for
        // insertTime. Input holding only id and insertTime leaves 9.
        int seenMask = 0;
        Integer id = null;
        Integer adminId = null;
        String locationName = null;
        Long insertTime = null;

        while(reading) {
            int index;
            // Returns -1 once no elements remain, which ends the loop. Keys may arrive in any
            // order.
            index = input.decodeElementIndex(descriptor);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index != 3) {
                                // Any index above 3 goes to unknownField, and no object is built.
                                SerializationErrors.unknownField(index);
                                return null;
                            }

                            // The current value is passed back in, so a repeated key replaces it
                            // and the bit stays set.
                            insertTime = (Long)input.decodeNullableSerializableElement(descriptor, 3, LongSerializer.INSTANCE, insertTime);
                            seenMask |= 8;
                        } else {
                            locationName = (String)input.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, locationName);
                            seenMask |= 4;
                        }
                    } else {
                        adminId = (Integer)input.decodeNullableSerializableElement(descriptor, 1, IntSerializer.INSTANCE, adminId);
                        seenMask |= 2;
                    }
                } else {
                    id = (Integer)input.decodeNullableSerializableElement(descriptor, 0, IntSerializer.INSTANCE, id);
                    seenMask |= 1;
                }
            } else {
                reading = false;
            }
        }

        input.endStructure(descriptor);
        return new A4xLocationInfo(seenMask, id, adminId, locationName, insertTime);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
