/*
 * Returns the shared DeviceAbilitySerializer instance for this type.
 */
package unnamed;

public final class DeviceAbilityCompanion {
    public final KSerializer serializer() {
        return DeviceAbilitySerializer.INSTANCE;
    }
}
