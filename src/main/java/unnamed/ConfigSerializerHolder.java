/*
 * Gives callers the shared serializer q91.a each time serializer() is called.
 */
package unnamed;

public final class ConfigSerializerHolder {
    public final xa7 serializer() {
        return q91.a;
    }
}
