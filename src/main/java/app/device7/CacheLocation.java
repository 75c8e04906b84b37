/*
 * Two-constant enum, NETWORK and MEMORY_CACHE, whose getEntries returns one list built once from
 * values() in declaration order.
 */
package app.device7;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CacheLocation {
    NETWORK,
    MEMORY_CACHE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
