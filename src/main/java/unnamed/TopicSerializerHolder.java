/*
 * Holder whose serializer() returns the shared TopicSerializerProvider instance.
 */
package unnamed;

public final class TopicSerializerHolder {
    public final xa7 serializer() {
        return TopicSerializerProvider.INSTANCE;
    }

    public TopicSerializerHolder() {
    }
}
