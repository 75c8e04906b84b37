/*
 * Two-constant enum whose getEntries hands back one list, built once from values() and kept in
 * declaration order.
 */
package app.device7;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BlockKind {
    BlockSource,
    BlockDevice;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
