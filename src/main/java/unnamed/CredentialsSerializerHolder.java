/*
 * Hands out the shared CredentialsSerializer instance through serializer().
 */
package unnamed;

public final class CredentialsSerializerHolder
{
    public final KSerializer serializer() {
        return CredentialsSerializer.INSTANCE;
    }
}
