/*
 * Returns the shared RecordSerializer singleton on every call.
 */
package unnamed;

public final class SerializerCompanion4 {
    public final KSerializer serializer() {
        return RecordSerializer.INSTANCE;
    }
}
