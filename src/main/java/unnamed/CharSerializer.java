/*
 * Serializes a Character as a primitive char by delegating straight to the encoder and decoder.
 */
package unnamed;

public final class CharSerializer implements KSerializer {
    public static final CharSerializer INSTANCE;
    public static final PrimitiveDescriptor descriptor;

    @Override
    public void serialize(Encoder encoder, Object value) {
        encoder.encodeChar((Character) value);
    }

    @Override
    public Object deserialize(Decoder decoder) {
        return decoder.decodeChar();
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        // One shared instance, paired with a descriptor named "kotlin.Char" of CHAR kind.
        CharSerializer serializer = new CharSerializer();
        INSTANCE = serializer;
        descriptor = new PrimitiveDescriptor("kotlin.Char", PrimitiveKinds.CHAR);
    }
}
