/*
 * Two-constant product-line enum whose getEntries returns one list built once from values() in
 * declaration order.
 */
package app.device7;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProductLine {
    Birdfy,
    BirdfyNest;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
