package unnamed;

/**
 * Shared defaults, each taken from its type's DEFAULT constant.
 */
public abstract class Defaults {
    public static final TaskDispatcher defaultDispatcher = TaskDispatcher.DEFAULT;
    public static final ZoneConfig zoneConfig = ZoneConfig.DEFAULT;
}
