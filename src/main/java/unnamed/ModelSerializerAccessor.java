/*
 * Supplies the shared ModelSerializer singleton as a ValueSerializer, the same instance on every
 * call.
 */
package unnamed;

public final class ModelSerializerAccessor
{
    public final ValueSerializer serializer()
    {
        return ModelSerializer.INSTANCE;
    }
}
