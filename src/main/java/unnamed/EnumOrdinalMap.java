/*
 * Maps each FallbackRule ordinal to a fixed switch key: CLOSEST_HIGHER 1,
 * CLOSEST_HIGHER_THEN_LOWER 2, CLOSEST_LOWER 3, CLOSEST_LOWER_THEN_HIGHER 4, NONE 5, UNKNOWN 6.
 * The table is sized from values(), so every ordinal indexes it. Each assignment has its own catch
 * for NoSuchFieldError, so a constant missing at runtime leaves its slot 0 and the others are
 * still filled.
 */
package unnamed;

public abstract class EnumOrdinalMap {
    public static final int[] $SwitchMap$unnamed$FallbackRule = new int[FallbackRule.values().length];

    static {
        try {
            $SwitchMap$unnamed$FallbackRule[FallbackRule.CLOSEST_HIGHER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$FallbackRule[FallbackRule.CLOSEST_HIGHER_THEN_LOWER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$FallbackRule[FallbackRule.CLOSEST_LOWER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$FallbackRule[FallbackRule.CLOSEST_LOWER_THEN_HIGHER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$FallbackRule[FallbackRule.NONE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$FallbackRule[FallbackRule.UNKNOWN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
