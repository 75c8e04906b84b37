/*
 * Maps each bf8 constant's ordinal to a switch case number: MTML_APP_EVENT_PREDICTION to 1,
 * MTML_INTEGRITY_DETECT to 2, and every other constant to 0.
 */
package unnamed;

public abstract class BirdMtmlEventSwitchMap {
    public static final int[] $SwitchMap$unnamed$bf8;

    static {
        int[] ordinals = new int[bf8.values().length];
        // Each NoSuchFieldError is swallowed, so a constant missing at run time leaves its slot at
        // 0 instead of failing class initialisation.
        try {
            ordinals[bf8.MTML_APP_EVENT_PREDICTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[bf8.MTML_INTEGRITY_DETECT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$bf8 = ordinals;
    }
}
