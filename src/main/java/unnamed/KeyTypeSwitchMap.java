/*
 * Gives each n79 constant's ordinal a case number: TINK 1, CRUNCHY 2, LEGACY 3, RAW 4, with any
 * other ordinal left at 0. Each assignment has its own NoSuchFieldError guard, so an absent
 * constant skips only its own slot.
 */
package unnamed;

// Lookup table used by switch statements over n79 constants.
public abstract class KeyTypeSwitchMap {
    public static final int[] $SwitchMap$unnamed$n79 = new int[n79.values().length];

    static {
        try {
            $SwitchMap$unnamed$n79[n79.TINK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$n79[n79.CRUNCHY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$n79[n79.LEGACY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$n79[n79.RAW.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
