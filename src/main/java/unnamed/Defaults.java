package unnamed;

/**
 * Shared defaults: the dispatcher and zone config taken from their types' DEFAULT constants, and
 * one Preset.
 */
public abstract class Defaults {
    public static final TaskDispatcher defaultDispatcher = TaskDispatcher.DEFAULT;
    public static final ZoneConfig zoneConfig = ZoneConfig.DEFAULT;
    /**
     * One shared Preset instance, created once when the class loads.
     */
    public static final Preset Default = new Preset(12);
}
