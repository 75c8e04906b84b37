/*
 * Maps each JsonWriteMode constant to case numbers 1 to 4 by ordinal so code can switch on the
 * mode; if a constant is missing at run time, it is skipped and its slot stays 0.
 */
package unnamed;

public abstract class JsonWriteModeSwitchMap {
    public static final int[] $SwitchMap$unnamed$JsonWriteMode;

    static {
        int[] is = new int[JsonWriteMode.values().length];
        try {
            is[JsonWriteMode.LIST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[JsonWriteMode.MAP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[JsonWriteMode.POLY_OBJ.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[JsonWriteMode.OBJ.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$JsonWriteMode = is;
    }
}
