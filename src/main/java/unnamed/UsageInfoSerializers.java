/*
 * Returns the shared UsageInfoSerializer instance, the same object on every call.
 */
package unnamed;

public final class UsageInfoSerializers {
    public final KSerializer serializer() {
        return UsageInfoSerializer.INSTANCE;
    }
}
