/*
 * Shared single instance of an Event subclass with no members.
 */
package unnamed;

public final class DefaultSingleton extends Event {
    public static final DefaultSingleton INSTANCE = new DefaultSingleton();
}
