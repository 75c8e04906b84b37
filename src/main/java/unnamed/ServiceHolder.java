/*
 * Holds one FileLoader, built when the class loads from the current FlagProvider flags.
 */
package unnamed;

public final class ServiceHolder {
    public static final FileLoader instance;

    static {
        FlagSet flags = FlagProvider.current;
        FileLoader loader = new FileLoader(flags, 11);
        instance = loader;
    }
}
