/*
 * Creates one shared ConfigImpl when the class initializes, fills it with DefaultsFactory defaults
 * and publishes it as config.
 */
package unnamed;

public final class ConfigHolder3 {
    public static final ConfigImpl config;
    public static final ConfigHolder3 INSTANCE = new ConfigHolder3();

    static {
        ConfigImpl impl = new ConfigImpl();
        impl.defaults = DefaultsFactory.create();
        config = impl;
    }
}
