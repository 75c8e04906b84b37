/*
 * Hands out the shared CallSerializer.INSTANCE from serializer(), so every call returns the same
 * object.
 */
package unnamed;

public final class CallSerializerHolder {
    public final xa7 serializer() {
        return CallSerializer.INSTANCE;
    }
}
