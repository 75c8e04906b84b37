/*
 * Generation enum in which each constant carries a string equal to its own name, read through
 * getValue. getEntries returns one list built once in declaration order.
 */
package app.device7;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NetvueGeneration {
    Netvue2ndGen("Netvue2ndGen"),
    Netvue3rdGen("Netvue3rdGen"),
    Netvue4thGen("Netvue4thGen"),
    A4x("A4x");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    NetvueGeneration(String value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getValue() {
        return this.value;
    }
}
