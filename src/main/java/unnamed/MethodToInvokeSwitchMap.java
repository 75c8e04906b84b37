/*
 * Maps each MessageLiteMethod ordinal to a fixed case number from 1 to 7, so a switch over those
 * numbers does not depend on the order of the enum's constants.
 */
package unnamed;

// Ordinal lookup table for switches over MessageLiteMethod.
public abstract class MethodToInvokeSwitchMap {
    /**
     * The array is sized by values().length; any slot not assigned below stays 0.
     */
    public static final int[] $SwitchMap$unnamed$MessageLiteMethod = new int[MessageLiteMethod.values().length];

    static {
        // Each assignment is wrapped on its own, so a constant missing at run time raises
        // NoSuchFieldError, leaves its slot at 0 and does not stop the others.
        try {
            $SwitchMap$unnamed$MessageLiteMethod[MessageLiteMethod.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$unnamed$MessageLiteMethod[MessageLiteMethod.NEW_BUILDER.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$unnamed$MessageLiteMethod[MessageLiteMethod.BUILD_MESSAGE_INFO.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$unnamed$MessageLiteMethod[MessageLiteMethod.GET_DEFAULT_INSTANCE.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$unnamed$MessageLiteMethod[MessageLiteMethod.GET_PARSER.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$unnamed$MessageLiteMethod[MessageLiteMethod.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$unnamed$MessageLiteMethod[MessageLiteMethod.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7;
        } catch (NoSuchFieldError unused) {
        }
    }
}
