/*
 * Lists four visibility levels, from PUBLIC to PRIVATE. An EnumEntries list is built once in the
 * static block from values() and returned by getEntries.
 */
package reflect.kotlin;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VisibilityKind {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    private static final EnumEntries $ENTRIES;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    static {
        VisibilityKind[] values = values();
        $ENTRIES = EnumEntriesKt.enumEntries(values);
    }
}
