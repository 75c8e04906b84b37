/*
 * Two owner kinds, with their entries list built once from values().
 */
package unnamed;

public enum OwnerType {
    User,
    Environment;

    private static final EnumEntries ENTRIES = EnumEntriesFactory.createEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
