/*
 * Lists three variance kinds. The static block builds the EnumEntries list once from values(), and
 * getEntries returns it.
 */
package reflect.kotlin;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VarianceKind {
    INVARIANT,
    IN,
    OUT;

    private static final EnumEntries $ENTRIES;

    static {
        VarianceKind[] values = values();
        $ENTRIES = EnumEntriesKt.enumEntries(values);
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
