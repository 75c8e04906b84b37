/*
 * Maps SendResult ordinals to switch case numbers: Accepted 1, DroppedOldest 2, and any other
 * constant 0. A NoSuchFieldError for a missing constant is caught, so it does not stop the table
 * from being built.
 */
package unnamed;

public abstract class SendResultSwitchMap {

    public static final int[] $SwitchMap$unnamed$SendResult;

    static {
        int[] iArr = new int[SendResult.values().length];
        try {
            iArr[SendResult.Accepted.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[SendResult.DroppedOldest.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$SendResult = iArr;
    }
}
