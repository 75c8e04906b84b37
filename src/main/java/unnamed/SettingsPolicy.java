/*
 * Subclass of PolicyBase that passes both constructor arguments straight to its superclass.
 */
package unnamed;

public final class SettingsPolicy extends PolicyBase {
    public SettingsPolicy(int maxAttempts, boolean loadAll) {
        super(maxAttempts, loadAll);
    }
}
