/*
 * Maps ClockType ordinals to switch keys, REALTIME to 1 and UPTIME to 2; other ordinals, and any
 * constant missing at runtime, stay 0.
 */
package unnamed;

public abstract class ClockTypeOrdinalMap {
    public static final int[] $SwitchMap$unnamed$ClockType = new int[ClockType.values().length];

    static {
        try {
            $SwitchMap$unnamed$ClockType[ClockType.REALTIME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ClockType[ClockType.UPTIME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
