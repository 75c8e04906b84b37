/*
 * Holds a table indexed by UploadTaskStatus ordinal, filled once when the class loads.
 */
package unnamed;

// Maps UploadTaskStatus ordinals to the case numbers used by switch statements over it.
public abstract class UploadStatusSwitchMap {

    public static final int[] $SwitchMap$unnamed$UploadTaskStatus;

    static {
        // A status not listed here keeps 0, which matches none of the case numbers 1 to 4.
        int[] mapping = new int[UploadTaskStatus.values().length];
        // Each assignment has its own catch. A constant missing at run time therefore leaves only
        // its own slot at 0, and the other slots are still filled.
        try {
            mapping[UploadTaskStatus.Sent.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadTaskStatus.Empty.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadTaskStatus.Stale.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadTaskStatus.Failed.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$UploadTaskStatus = mapping;
    }
}
