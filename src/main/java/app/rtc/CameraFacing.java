/*
 * Two camera directions, User and Environment, with getEntries() returning a list built once at
 * class load.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CameraFacing {
    User,
    Environment;

    private static final EnumEntries<CameraFacing> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CameraFacing> getEntries() {
        return $ENTRIES;
    }
}
