package reflect.kotlin;

import enums.EnumEntries;
import enums.EnumEntriesKt;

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
