/*
 * Holds three optional settings, name, count and enabled, each of them null when absent.
 */
package unnamed;

@Serializable
public final class OptionalSettings3 {
    public final String name;

    public final Integer count;

    public final Boolean enabled;

    public static final OptionalSettingsCompanion Companion = new OptionalSettingsCompanion();

    public OptionalSettings3() {
        this.name = null;
        this.count = null;
        this.enabled = null;
    }

    /**
     * Bits 1, 2 and 4 of seen1 mark name, count and enabled as present, and an unset bit forces
     * null. For example, seen1 5 keeps name and enabled and sets count to null.
     */
    public OptionalSettings3(int seen1, Boolean enabled, Integer count, String name) {
        this.name = (seen1 & 1) == 0 ? (String) null : name;
        this.count = (seen1 & 2) == 0 ? (Integer) null : count;
        this.enabled = (seen1 & 4) == 0 ? (Boolean) null : enabled;
    }
}
