/*
 * Two stream roles with fixed integer codes 1 and 2; getEntries returns a list built once from
 * values().
 */
package unnamed;

public enum StreamRole {
    Broadcaster(1),
    Audience(2);

    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());
    public static final StreamRoleCompanion Companion = new StreamRoleCompanion();
    private final int code;

    StreamRole(int code) {
        this.code = code;
    }

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    public final int getCode() {
        return this.code;
    }
}
