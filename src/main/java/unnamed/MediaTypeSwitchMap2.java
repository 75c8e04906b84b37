/*
 * Maps each MediaType ordinal to a switch case number: AUDIO to 1, VIDEO to 2, any other to 0.
 * Each NoSuchFieldError catch skips a constant that is absent.
 */
package unnamed;

public abstract class MediaTypeSwitchMap2 {
    public static final int[] $SwitchMap$unnamed$MediaType;

    static {
        int[] is = new int[MediaType.values().length];
        try {
            is[MediaType.AUDIO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            is[MediaType.VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$MediaType = is;
    }
}
