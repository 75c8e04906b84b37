/*
 * Returns the shared CodecSerializer singleton as this holder's serializer.
 */
package unnamed;

public final class CodecSerializerHolder {
    public final KSerializer serializer() {
        return CodecSerializer.INSTANCE;
    }
}
