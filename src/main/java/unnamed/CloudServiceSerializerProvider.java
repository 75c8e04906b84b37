/*
 * Returns the shared CloudServiceSerializer singleton from each serializer() call and creates
 * nothing.
 */
package unnamed;

public final class CloudServiceSerializerProvider {

    public final KSerializer serializer() {
        return CloudServiceSerializer.INSTANCE;
    }
}
