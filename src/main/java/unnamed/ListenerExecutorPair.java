/*
 * Pairs a Listener with a TaskExecutor as a value. equals compares both parts by reference, so two
 * pairs are equal only when they hold the very same listener and executor objects.
 */
package unnamed;

public final class ListenerExecutorPair {
    public final Listener listener;
    public final TaskExecutor executor;

    public ListenerExecutorPair(Listener listener, TaskExecutor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ListenerExecutorPair)) {
                return false;
            }
            ListenerExecutorPair listenerExecutorPair = (ListenerExecutorPair) obj;
            if (this.listener != listenerExecutorPair.listener || this.executor != listenerExecutorPair.executor) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Listener hash times 31 plus executor hash; for example, hashes 2 and 5 give 67. A null
        // field makes this throw NullPointerException.
        return this.executor.hashCode() + (this.listener.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ListenerWrapper(listener=" + this.listener + ", executor=" + this.executor + ")";
    }
}
