/*
 * Wraps a Factory so that get() caches the first result the factory returns, using double-checked
 * locking on volatile fields. Later calls return that result without taking the lock.
 */
package unnamed;

public final class ScopedProvider implements Provider2 {
    /**
     * A private sentinel rather than null marks the empty state, so a null result from the factory
     * is cached too.
     */
    public static final Object UNINITIALIZED;
    public volatile Factory factory;
    public volatile Object instance;

    static {
        Object object = new Object();
        UNINITIALIZED = object;
    }

    public static Provider2 of(Factory factory) {
        // An argument that is already a ScopedProvider is returned as is rather than wrapped
        // twice.
        if ((Object) factory instanceof ScopedProvider) {
            return (Provider2) factory;
        }
        ScopedProvider scopedProvider = new ScopedProvider();
        scopedProvider.instance = ScopedProvider.UNINITIALIZED;
        scopedProvider.factory = factory;
        return scopedProvider;
    }

    @Override
    public final Object get() {
        Object instance = this.instance;
        Object uninitialized = ScopedProvider.UNINITIALIZED;
        if (instance == uninitialized) {
            Object result;
            synchronized (this) {
                result = this.instance;
                if (result == uninitialized) {
                    result = this.factory.get();
                    Object current = this.instance;
                    // A nested get made during factory.get on this thread may already have stored
                    // a value. The same reference is accepted, and a different one throws.
                    if (current != uninitialized && current != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                                + current + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    this.instance = result;
                    // Dropping the factory after the store lets it be garbage-collected.
                    this.factory = null;
                }
            }
            return result;
        }
        return instance;
    }
}
