/*
 * Table that maps each lq5 constant's ordinal to a fixed case number from 1 to 7, filled once when
 * the class loads. Slots for ordinals not listed stay 0.
 */
package unnamed;

public abstract class GeneratedMethodSwitchMaps {
    public static final int[] $SwitchMap$unnamed$lq5 = new int[lq5.values().length];

    static {
        // Each entry sits in its own try, so a NoSuchFieldError for one constant leaves only that
        // slot at 0; for example, the GET_PARSER slot holds 5.
        try {
            $SwitchMap$unnamed$lq5[lq5.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$lq5[lq5.NEW_BUILDER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$lq5[lq5.BUILD_MESSAGE_INFO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$lq5[lq5.GET_DEFAULT_INSTANCE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$lq5[lq5.GET_PARSER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$lq5[lq5.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$lq5[lq5.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
