/*
 * Device-kind enum in which each constant carries a string identical to its own name, returned by
 * getValue. getEntries gives one list built once in declaration order. Renaming a constant leaves
 * its stored string unchanged.
 */
package app.device7;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CameraType {
    GenericCamera("GenericCamera"),
    DoorbellCamera("DoorbellCamera"),
    BatteryCamera("BatteryCamera"),
    SmartPlug("SmartPlug"),
    SmartLight("SmartLight");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    CameraType(String value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getValue() {
        return this.value;
    }
}
