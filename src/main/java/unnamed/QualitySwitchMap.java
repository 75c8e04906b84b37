/*
 * Maps each VideoQuality ordinal to a fixed case number from 1 to 6, for example HD to 2; ordinals
 * not listed keep 0.
 */
package unnamed;

public abstract class QualitySwitchMap {
    /**
     * Sized by the enum's current constant count, so every ordinal present at runtime is a valid
     * index.
     */
    public static final int[] $SwitchMap$unnamed$VideoQuality = new int[VideoQuality.values().length];

    static {
        // Each entry is guarded separately so a constant missing at runtime leaves its slot at 0
        // while the others are still filled.
        try {
            $SwitchMap$unnamed$VideoQuality[VideoQuality.SD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$VideoQuality[VideoQuality.HD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$VideoQuality[VideoQuality.FHD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$VideoQuality[VideoQuality.UHD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$VideoQuality[VideoQuality.LOWEST.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$VideoQuality[VideoQuality.HIGHEST.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
