/*
 * Provides one shared ProviderBase instance, created in the static initializer, whose toString
 * returns "No-op Provider".
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NoOpProvider extends ProviderBase {
    public static final NoOpProvider instance;

    static {
        NoOpProvider provider = new NoOpProvider();
        new AtomicBoolean();
        instance = provider;
    }

    @Override
    public final String toString() {
        return "No-op Provider";
    }
}
