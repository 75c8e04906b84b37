/*
 * Creates an identifier around a fresh object and returns the shared s69.P from getConfig.
 */
package unnamed;

public final class ConfigHolder implements ht1 {
    public final u01 identifier;

    public ConfigHolder() {
        Object token = new Object();
        identifier = new u01(token);
    }

    @Override
    public final qr2 getConfig() {
        return s69.P;
    }
}
