/*
 * Gives callers the shared serializer q98.a each time serializer() is called.
 */
package unnamed;

public final class ResponseSerializerHolder {
    public final xa7 serializer() {
        return q98.a;
    }
}
