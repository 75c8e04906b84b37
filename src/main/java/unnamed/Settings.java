/*
 * Mutable holder for a SettingsConfig and two boolean flags.
 */
package unnamed;

public final class Settings {
    public SettingsConfig config;
    public boolean enabled;
    public boolean isActive;
}
