/*
 * Lists the cloud platform generations, each carrying its string value, and answers capability
 * checks by identity. Battery-device and IoT support both hold only for the fourth- and
 * fifth-generation constants.
 */
package app.device7;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CloudPlatform {
    Netvue2ndGen("Netvue2ndGen"),
    Netvue3rdGen("Netvue3rdGen"),
    Netvue4thGen("Netvue4thGen"),
    Netvue5thGen("Netvue5thGen"),
    A4x("A4x");

    /**
     * Built once from values(), so every call to getEntries returns this same shared list.
     */
    private static final EnumEntries<CloudPlatform> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String value;

    CloudPlatform(final String value) {
        this.value = value;
    }

    public static final EnumEntries<CloudPlatform> getEntries() {
        return ENTRIES;
    }

    public final boolean getSupportBatteryDevice() {
        return (this == Netvue4thGen || this == Netvue5thGen);
    }

    public final boolean getSupportIoT() {
        return (this == Netvue4thGen || this == Netvue5thGen);
    }

    public final String getValue() {
        return this.value;
    }

    public final boolean isA4x() {
        return this == A4x;
    }

    public final boolean isNotA4x() {
        return this != A4x;
    }
}
