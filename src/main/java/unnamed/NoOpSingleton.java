/*
 * Holds the single shared instance of this AbstractSingleton subclass.
 */
package unnamed;

public final class NoOpSingleton extends AbstractSingleton {
    public static final NoOpSingleton INSTANCE = new NoOpSingleton();
}
