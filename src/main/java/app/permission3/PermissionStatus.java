/*
 * Permission states, each carrying a fixed integer from 0 for NotDetermined to 3 for DeniedAlways,
 * which getValue returns.
 */
package app.permission3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PermissionStatus {
    NotDetermined(0),
    Granted(1),
    Denied(2),
    DeniedAlways(3);

    private final int value;
    /**
     * Built once from values(), so getEntries returns the same cached list on every call.
     */
    private static final EnumEntries<PermissionStatus> entries = EnumEntriesKt.enumEntries(values());

    private PermissionStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntries<PermissionStatus> getEntries() {
        return entries;
    }
}
