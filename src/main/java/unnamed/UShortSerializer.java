/*
 * Serializes a UShortValue as an inline short under the descriptor named kotlin.UShort. It wraps
 * and unwraps the stored short without changing its bits.
 */
package unnamed;

public final class UShortSerializer implements KSerializer {
    public static final UShortSerializer INSTANCE = new UShortSerializer();
    public static final PrimitiveSerialDescriptor U_SHORT_DESCRIPTOR = SerialDescriptors.primitive(PrimitiveKinds.SHORT, "kotlin.UShort");

    @Override
    public final Object deserialize(Decoder decoder) {
        return new UShortValue(decoder.decodeInline(U_SHORT_DESCRIPTOR).decodeShort());
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return U_SHORT_DESCRIPTOR;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        // Following Kotlin's UShort layout, values above 32767 are held as negative shorts (65535
        // as -1) and read back unchanged.
        short data = ((UShortValue) value).data;
        encoder.encodeInline(U_SHORT_DESCRIPTOR).encodeShort(data);
    }
}
