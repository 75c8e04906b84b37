/*
 * Maps each JsonToken ordinal to a switch case number: NAME 1, END_ARRAY 2, END_OBJECT 3,
 * END_DOCUMENT 4, and every other token 0.
 */
package unnamed;

public abstract class JsonTokenMapping {
    /**
     * Sized from values() so that any ordinal is a valid index.
     */
    public static final int[] $SwitchMap$unnamed$JsonToken = new int[JsonToken.values().length];

    // Constants missing at runtime are skipped.
    static {
        try {
            $SwitchMap$unnamed$JsonToken[JsonToken.NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$JsonToken[JsonToken.END_ARRAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$JsonToken[JsonToken.END_OBJECT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$JsonToken[JsonToken.END_DOCUMENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
