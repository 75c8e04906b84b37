/*
 * Hands out the shared MeetingSerializer.INSTANCE from serializer() on every call.
 */
package unnamed;

public final class MeetingSerializerHolder {
    public final xa7 serializer() {
        return MeetingSerializer.INSTANCE;
    }
}
