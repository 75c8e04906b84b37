/*
 * Names five lifecycle stages in declaration order and exposes a single entries view built once
 * from values().
 */
package unnamed;

public enum LifecycleState {
    IDLE,
    CONFIGURED,
    STARTED,
    STOPPED,
    RELEASED;

    private static final hi4 $ENTRIES = o7e.a(values());

    public static hi4 getEntries() {
        return $ENTRIES;
    }
}
