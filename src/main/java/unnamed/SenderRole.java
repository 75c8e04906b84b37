/*
 * Lists the four sender roles, each paired with the string stored as its value.
 */
package unnamed;

public enum SenderRole {
    NotSpecified("NOT_SPECIFIED"),
    Agent("AGENT"),
    Customer("CUSTOMER"),
    System("SYSTEM");

    private static final EnumEntries<SenderRole> entries;
    public static final SenderRoleCompanion Companion;
    private final String value;

    static {
        Companion = new SenderRoleCompanion();
        // entries is built from values() once the constants exist, so it keeps their declaration
        // order.
        entries = EnumEntriesKt.enumEntries(values());
    }

    private SenderRole(String value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return SenderRole.entries;
    }

    public final String getValue() {
        return this.value;
    }
}
