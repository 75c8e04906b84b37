/*
 * Supplies the shared EntrySerializer singleton as a ValueSerializer, the same instance on every
 * call.
 */
package unnamed;

public final class EntrySerializerAccessor
{
    public final ValueSerializer serializer()
    {
        return EntrySerializer.INSTANCE;
    }
}
