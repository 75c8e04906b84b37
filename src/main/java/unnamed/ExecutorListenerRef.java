/*
 * Pairs an owner and an Executor with a weakly held listener, so this holder never keeps the
 * listener alive; callers must expect get() to return null once the listener has been collected.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public final class ExecutorListenerRef {

    public final Executor executor;
    public final WeakReference listenerRef;
    public final SourceManager owner;

    public ExecutorListenerRef(SourceManager owner, SourceListener listener, Executor executor) {
        this.owner       = owner;
        this.listenerRef = new WeakReference<>(listener);
        this.executor    = executor;
    }
}
