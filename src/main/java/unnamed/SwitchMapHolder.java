/*
 * Tables that map TriggerSource and Level ordinals to 1-based case numbers, so Level.High maps to
 * 3 and an unlisted constant to 0. Each entry is filled in its own try block, so a constant
 * missing at run time raises NoSuchFieldError for that entry only, and the error is caught.
 */
package unnamed;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$unnamed$TriggerSource;
    public static final int[] $SwitchMap$unnamed$Level;

    static {
        int[] triggerSources = new int[TriggerSource.values().length];
        try {
            triggerSources[TriggerSource.PassiveInfraredRadiation.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            triggerSources[TriggerSource.WightLight.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$TriggerSource = triggerSources;
        int[] levels = new int[Level.values().length];
        try {
            levels[Level.Low.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            levels[Level.Medium.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            levels[Level.High.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$Level = levels;
    }
}
