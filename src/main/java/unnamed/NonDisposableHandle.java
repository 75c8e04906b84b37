/*
 * Provides a shared no-op handle whose dispose does nothing, which has no parent, and which
 * declines child-failure notifications.
 */
package unnamed;

public final class NonDisposableHandle implements o74, hc2 {

    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean b(Throwable cause) {
        // Always returns false for any cause, including null.
        return false;
    }

    @Override
    public final ez6 getParent() {
        return null;
    }

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }
}
