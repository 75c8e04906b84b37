package unnamed;

public abstract class Defaults {
    /**
     * One shared Preset instance, created once when the class loads.
     */
    public static final Preset Default = new Preset(12);
}
