/*
 * Maps DevicePlatform ordinals to switch case numbers: A4x gets 1, every other constant gets 0,
 * and if A4x is absent at run time the whole table stays 0.
 */
package unnamed;

public abstract class DevicePlatformSwitchMap {
    public static final int[] $SwitchMap$unnamed$DevicePlatform;

    static {
        int[] mapping = new int[DevicePlatform.values().length];
        try {
            mapping[DevicePlatform.A4x.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$DevicePlatform = mapping;
    }
}
