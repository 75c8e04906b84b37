/*
 * Builds, once at class load, an array indexed by PayloadType ordinal that holds case numbers 1 to
 * 5 for five constants; any ordinal not assigned keeps 0.
 */
package unnamed;

/**
 * Maps {@link PayloadType} constants to switch case numbers.
 */
public abstract class PayloadTypeSwitchMap {
    public static final int[] $SwitchMap$unnamed$PayloadType;

    static {
        int[] mapping = new int[PayloadType.values().length];
        // Each assignment sits in its own try block, so a NoSuchFieldError for one constant leaves
        // only that slot at 0 while the rest are still filled.
        try {
            mapping[PayloadType.Request.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PayloadType.Ack.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PayloadType.Notice.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PayloadType.Data.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PayloadType.Generic.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$PayloadType = mapping;
    }
}
