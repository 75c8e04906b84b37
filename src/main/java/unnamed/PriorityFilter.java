/*
 * Immutable filter over a copied list of priority entries. containsCode answers whether any entry
 * that has at least one selected flag belongs to a group with the given code. Equality and hashing
 * delegate to the entry list, and EMPTY is built from PriorityRules.NONE.
 */
package unnamed;

public final class PriorityFilter {
    public static final PriorityFilter EMPTY;
    public final ItemList entries;

    public final boolean containsCode(int code) {
        for (int entryIndex = 0; entryIndex < this.entries.size(); entryIndex++) {
            PriorityEntry priorityEntry = (PriorityEntry) this.entries.get(entryIndex);
            boolean[] selected = priorityEntry.selected;
            int length = selected.length;
            // Example: an entry with flags [false, true] and group code 5 makes containsCode(5)
            // true. An entry whose flags are all false, or whose flag array is empty, never
            // matches.
            for (int flagIndex = 0; flagIndex < length; flagIndex++) {
                if (selected[flagIndex] && priorityEntry.group.code == code) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so only another PriorityFilter with an equal entry list is
        // equal.
        if (obj != null && PriorityFilter.class == obj.getClass()) {
            return this.entries.equals(((PriorityFilter) obj).entries);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.entries.hashCode();
    }

    public PriorityFilter(PriorityRules rules) {
        this.entries = ItemList.copyOf(rules);
    }

    static {
        ItemListBuilder builder = ItemList.DEFAULT;
        EMPTY = new PriorityFilter(PriorityRules.NONE);
        TimeUtils.toKey(0);
    }
}
